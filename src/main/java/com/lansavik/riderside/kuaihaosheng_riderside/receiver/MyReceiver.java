/*
 * Receives JPush broadcasts and acts on each one according to its intent action. Registration,
 * rich-push callbacks and connection changes are only logged. Custom messages are passed on to
 * MainActivity through a local broadcast. A received notification gets a notification builder and,
 * when its extras have type "301", a delayed sound and a home refresh. An opened notification
 * leads to MainActivity or LoginActivity, depending on whether a login is stored. Both listener
 * slots are static, so UI code sets them once and every receiver instance shares them.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.LoginActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MainActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.ExampleUtil;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义推送广播接收者
 */

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "====";
    /**
     * Built anew for each notification that has extras; the timer task reads this field after
     * onReceive has returned.
     */
    private SoundPool mSoundPool;
    /**
     * Sound ID returned by load and later passed to play.
     */
    private int qiangdan;
    public static boolean isRefreshed = false;
    /**
     * Static slot for one listener across all receiver instances: the last call to setListener
     * wins, and null means no screen is registered.
     */
    private static RefreshListener listener;
    private static HomeRefreshListener homeListener;

    public static RefreshListener getListener() {
        return listener;
    }

    public static void setListener(RefreshListener listener) {
        MyReceiver.listener = listener;
    }

    public static void setHomeListener(HomeRefreshListener homeListener) {
        MyReceiver.homeListener = homeListener;
    }

    /**
     * 接到消息后执行刷新ui
     */
    public interface RefreshListener {
        /**
         * Called for every incoming intent, and again when a notification is opened while a login
         * exists.
         */
        void refreshUi();
    }

    /**
     * Called only for notifications whose extras have type "301".
     */
    public interface HomeRefreshListener {
        void refreshUi();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The bundle may be null. printBundle handles that, but the branches below would
            // throw, and the catch at the end would log it.
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // This runs before the action check, so registration and connection broadcasts also
            // trigger a UI refresh.
            if (listener != null) {
                listener.refreshUi();
            }
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // 收到通知
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the key is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                BasicPushNotificationBuilder bul = new BasicPushNotificationBuilder(context);
                bul.statusBarDrawable = R.mipmap.khs;
                bul.notificationFlags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
                //提示音、振动、指示灯。
                bul.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
                // Registers the builder under builder ID 1. JPush applies it to notifications that
                // name that builder ID.
                JPushInterface.setPushNotificationBuilder(1, bul);
                // Only non-empty extras are parsed. A missing "type" key makes getString throw
                // JSONException, and the outer catch logs it.
                if (!TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    String type = jsonObject.getString("type");
                    // SoundPool.Builder needs API 21. Older devices use the constructor with two
                    // streams on the system audio stream.
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                        SoundPool.Builder spb=new SoundPool.Builder();
                        spb.setMaxStreams(10);//设置能容纳的音频数量.
                        mSoundPool =spb.build();
                    }else {
                        mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
                    }
                    // load decodes in the background, so the sample may not be ready yet; the 2000
                    // ms timer delay below gives it time before play.
                    qiangdan = mSoundPool.load(context, R.raw.qiangdan, 1);
                    // Only "301" is handled. Any other type leaves the sound loaded and never
                    // played.
                    switch (type) {
                        case "301":
                            // 延时播放抢单提示音
                            Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Plays at full left and right volume, priority 1, no loop
                                    // (0), normal rate 1.0.
                                    mSoundPool.play(qiangdan, 1.0F, 1.0F, 1, 0, 1.0F);
                                    // Cancelling after the single run lets the timer's background
                                    // thread end.
                                    timer.cancel();
                                }
                            };
                            // The task runs once on the Timer's own thread, 2000 ms later; the
                            // home refresh below fires immediately and does not wait for it.
                            timer.schedule(timerTask,2000);
                            if (homeListener != null) {
                                homeListener.refreshUi();
                            }
                            break;
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                Login login = MyApplication.getLogin();
                if (login != null) {
                    // With no screen registered, MainActivity is started. NEW_TASK is required
                    // because a receiver context is not an activity.
                    if (listener == null) {
                        Intent i = new Intent();
                        i.setClass(context, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else {
                        listener.refreshUi();
                    }
                } else {
                    // With no stored login, the user is sent to LoginActivity instead.
                    context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "[MyReceiver] onReceive failed", e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a log string with one line per key. Known int and boolean keys use typed getters,
        // because getString returns null for them. A null bundle gives "". Empty EXTRA is skipped,
        // and EXTRA with bad JSON is logged and left out. For example, EXTRA {"type":"301"}
        // becomes "\nkey:cn.jpush.android.EXTRA, value: [type - 301]".
        StringBuilder sb = new StringBuilder();
        if (bundle == null) return sb.toString();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    //send msg to MainActivity
    private void processCustomMessage(Context context, Bundle bundle) {
        // Messages that arrive while MainActivity is not in the foreground are dropped. The
        // broadcast is local, so only receivers registered through LocalBroadcastManager in this
        // process get it.
        if (MainActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("com.lansavik.riderside.jyg_riderside.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    // Extras are attached only when they parse as a non-empty JSON object. For
                    // "{}" or invalid JSON, only "message" is sent.
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
