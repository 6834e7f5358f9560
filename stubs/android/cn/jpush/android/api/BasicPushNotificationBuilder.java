/* Stand-in for the JPush client: the look of a push notice (icon, flags, defaults); kept, not used, since no push service runs. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
