/*
 * Registers a receiver for one action on the application context held by MyApplication. It also
 * names the action that LocationService broadcasts after a fix.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.utils;

import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.IntentFilter;

import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;

/**
 * description: 注册广播
 */

public class RegisterReceiverUtils {
    /**
     * Same action LocationService sends with the "radius" extra after a successful fix.
     */
    public static final String CTL_ACTION = "com.lansavik.riderside.kuaihaosheng_riderside.locationservice";

    public static void RegisterReceiverHelper(BroadcastReceiver receiver, String action){
        //加载过滤的action
        IntentFilter filter = new IntentFilter(action);
        //上下文以包装模式注册
        ContextWrapper cw = new ContextWrapper(MyApplication.applicationContext);
        // MyApplication.applicationContext must already be set. The registration lives on that
        // context, so unregistering must go through the application context too.
        cw.registerReceiver(receiver, filter);
    }
}
