/*
 * Exercises the notice screens once their asynchronous loads finish: the notification centre list,
 * the announcement list with its pull-to-refresh and tap-through to a web page, and how each
 * screen reacts to a rejected token. Each test logs a rider in or saves a login, starts the
 * activity, and then waits on a condition before reading views. The private helpers lay a
 * RecyclerView out at a fixed size and read one row's text. Reading a row only works after that
 * layout has created the row views.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.LoginActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MessageActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MessageDetailActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MyTaskActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.NotificationCenterActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NoticesTest extends AppTest {
    @Test
    public void notificationCentreListsThePlatformNotices() {
        loginAs("1", 1);
        RecyclerView rv = Robolectric.setupActivity(NotificationCenterActivity.class).findViewById(R.id.rv_notification);
        // Only the adapter count is checked here; the row views do not exist until layout() runs
        // below.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        layout(rv);
        assertEquals("春节期间配送安排", text(rv, 0, R.id.tv_item_notification_title));
        assertEquals("雨雪天气请注意骑行安全。", text(rv, 1, R.id.tv_item_notification_content));
    }

    @Test
    public void announcementsRefreshAndATapOpensThatAnnouncementsPage() {
        loginAs("1", 1);
        MessageActivity list = Robolectric.setupActivity(MessageActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_message);
        SwipeRefreshLayout refresh = list.findViewById(R.id.sr_message);
        // Waits for the first load to end and for three announcements, so the manual refresh below
        // starts from a settled list.
        waitFor(() -> !refresh.isRefreshing() && rv.getAdapter().getItemCount() == 3);
        // Turns the spinner on by hand, as a pull would, and then calls the listener directly; the
        // refresh must turn the spinner off again.
        refresh.setRefreshing(true);
        list.onRefresh();
        // Advances the main looper clock two seconds so that delayed work posted by the refresh
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !refresh.isRefreshing());
        // A refresh replaces the list rather than appending to it, so the count stays at three.
        assertEquals(3, rv.getAdapter().getItemCount());
        layout(rv);
        assertEquals("平台服务升级通知", text(rv, 1, R.id.tv_item_message_title));
        rv.getLayoutManager().findViewByPosition(1).performClick();
        // The shadow records the tap's intent instead of starting an activity; its extra carries
        // the id of the announcement in row 1, here "2".
        Intent tap = shadowOf(list).getNextStartedActivity();
        assertEquals("2", tap.getStringExtra("tid"));
        // Builds the detail screen from the recorded intent so that it gets the same extras.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, tap).setup().get();
        WebView web = detail.findViewById(R.id.wb_message_detail);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page address is the base URL plus the announcement path with that id as the query.
        assertEquals(Contants.URL + "page/announcement?tid=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void staleTokenIsAnsweredWithLogin() {
        // A saved login whose token is refused, so every screen below receives a rejection.
        MyApplication.saveLogin(new Login("1", "old"));
        Activity notices = Robolectric.setupActivity(NotificationCenterActivity.class);
        waitForToast("登录超时，请重新登录");
        assertOpensLogin(notices);
        // Each screen reports the rejection in its own way: a literal toast for the centre, a
        // string resource for the list, and for the detail page no toast is checked, only that it
        // finishes.
        String invalid = notices.getString(R.string.token_yan_zheng_shi_bai);
        Activity list = Robolectric.setupActivity(MessageActivity.class);
        waitForToast(invalid);
        assertOpensLogin(list);
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent().putExtra("tid", "1")).setup().get();
        waitFor(detail::isFinishing);
        assertOpensLogin(detail);
        // For the task history screen only the toast is checked.
        Robolectric.setupActivity(MyTaskActivity.class);
        waitForToast("登录已失效，请重新登录");
    }

    /**
     * Reads the next intent recorded for that activity; if the screen started nothing, the
     * dereference fails the test.
     */
    private static void assertOpensLogin(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Measures and lays out at exactly 1080 by 1920 pixels so the layout manager binds the visible
     * rows; without this, findViewByPosition returns null.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /**
     * The row must be on screen after layout(), and the id is looked up inside that row's view.
     */
    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }
}
