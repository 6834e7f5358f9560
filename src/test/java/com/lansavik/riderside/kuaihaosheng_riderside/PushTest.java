/*
 * Sends push broadcasts with JPush action and extra names to the app and checks how its receiver
 * reacts. A new-order notice refreshes the new-order list and plays a sound. An opened notice
 * starts the login or main screen, or reloads the screen that is listening. A custom message
 * becomes a toast only while the main screen is resumed. push() delivers each broadcast and drains
 * the main looper, opened() reports what the application started, and the Sounds shadow records
 * which sound pool loaded a sound; the receiver's listener is cleared before each test.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MainActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MessageActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.receiver.MyReceiver;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = PushTest.Sounds.class)
public class PushTest extends AppTest {
    /** Remembers the sound pool that loaded a sound last. */
    @Implements(SoundPool.class)
    public static class Sounds extends ShadowSoundPool {
        /**
         * Static so the test can read it without a handle to the pool; volatile makes a write from
         * another thread visible to the test's reads.
         */
        static volatile Sounds last;

        @Override
        @Implementation
        protected int load(Context context, int resId, int priority) {
            last = this;
            // Keeps the normal shadow behaviour so that wasResourcePlayed still works.
            return super.load(context, resId, priority);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, String... extras) {
        // Setting the package limits delivery to this app's receivers.
        Intent intent = new Intent("cn.jpush.android.intent." + action).setPackage(app.getPackageName());
        // Extras come in name-value pairs; an odd count would index past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra("cn.jpush.android." + extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Drains the main looper so the receiver, and anything it posts, runs before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String opened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Gives the short class name, plus a marker when FLAG_ACTIVITY_NEW_TASK is set, or
        // "nothing" when no activity was started.
        return next == null ? "nothing" : next.getComponent().getShortClassName()
                + ((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 ? " new task" : "");
    }

    @Before
    public void noListeningScreen() {
        // Clears any listener left by a screen from an earlier test, so notices go to the default
        // handling.
        MyReceiver.setListener(null);
    }

    @Test
    public void newOrderNoticeRefreshesNewOrderListAndPlaysSound() throws Exception {
        loginAs("1", 1);
        MyApplication.city = "石家庄";
        MyApplication.rider = new LatLng(38.045, 114.52);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_activity_main + ":0")
                .getView().findViewById(R.id.rv_item_vp_fragment_main);
        // Four orders are on tab 0 before the server-side change.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // the rider takes 1001 on another phone
        new OkHttpClient().newCall(new Request.Builder().url(Contants.ORDER_TAKE_OVER).post(new FormBody.Builder()
                .add("id", "1").add("token", "token1").add("sorderId", "1001").build()).build()).execute().close();
        // Reset after the list loaded so that only a sound loaded for this notice counts; the take
        // made directly through the server leaves three orders for the refresh to show.
        Sounds.last = null;
        // Type 301 in the extra JSON is the notice that triggers the list refresh.
        push("NOTIFICATION_RECEIVED", "EXTRA", "{\"type\":\"301\"}");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        waitFor(() -> Sounds.last != null && Sounds.last.wasResourcePlayed(R.raw.qiangdan));
    }

    @Test
    public void openedNoticeOpensLoginOrMainOrRefreshesListeningScreen() {
        // With no saved login the opened notice leads to login, in a new task because it is
        // started from the application context.
        MyApplication.saveLogin(null);
        push("NOTIFICATION_OPENED", "ALERT", "新订单");
        assertEquals(".activity.LoginActivity new task", opened());
        loginAs("1", 0);
        push("NOTIFICATION_OPENED", "ALERT", "新订单");
        assertEquals(".activity.MainActivity new task", opened());
        // Opening the message list shows a loading dialog, and the test waits for that first load
        // to finish.
        Robolectric.setupActivity(MessageActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // Calls the receiver directly, without idling the looper, so the dialog can be seen
        // showing again before the reload completes; the listening screen handles the notice and
        // nothing is started.
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.ALERT", "新订单"));
        assertTrue(loading.isShowing());
        assertEquals("nothing", opened());
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void customMessageIsShownOnlyWhileMainIsInForeground() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The toast lists the message and its extras on separate lines.
        push("MESSAGE_RECEIVED", "MESSAGE", "今晚加班", "EXTRA", "{\"k\":\"v\"}");
        assertEquals("message : 今晚加班\nextras : {\"k\":\"v\"}\n", ShadowToast.getTextOfLatestToast());
        // After the pause the second message produces no toast, so the latest toast text is still
        // the first one.
        main.pause();
        push("MESSAGE_RECEIVED", "MESSAGE", "收工");
        assertEquals("message : 今晚加班\nextras : {\"k\":\"v\"}\n", ShadowToast.getTextOfLatestToast());
    }
}
