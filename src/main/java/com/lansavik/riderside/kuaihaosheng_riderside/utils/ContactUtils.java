/*
 * Opens the dialer with the number already filled in, using ACTION_DIAL, which needs no call
 * permission and leaves placing the call to the user.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 联系电话
 */
public class ContactUtils {
    /**
     * 打开拨号界面并填入号码
     */
    public static void ContactUS(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
