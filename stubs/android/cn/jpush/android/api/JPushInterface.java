/*
 * Stand-in for the JPush client: no push service runs, so these calls do nothing. Pushes reach the app
 * as the cn.jpush.android.intent.* broadcasts that its receiver handles.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void resumePush(Context context) {
    }

    public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
    }
}
