/*
 * Tests the order workflow across the main screen's three tabs, reached through helpers from
 * MainTabsTest: new orders (tab 0), orders waiting for pickup (tab 1) and orders in delivery (tab
 * 2). Orders move between tabs when they are taken, picked up and delivered, either from a row's
 * button or from the detail screen's bottom button. A delivery also appears in the wallet balance
 * and the task history. Other cases cover paging, a refresh after a city change, and the location
 * and verification checks made before an order is taken.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MyTaskActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MyWalletActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.OrderDetailActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDate;

import riderserver.RiderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends MainTabsTest {
    /**
     * Reads a text view inside one row of one tab's list.
     */
    private String text(int tab, int row, int id) {
        return ((TextView) row(tab, row, id)).getText().toString();
    }

    /**
     * Starts as rider 1 in the given city and waits until the login shows verification state 2 and
     * the tabs hold 3, 1 and 1 orders; the workflow tests begin from this state.
     */
    private void openAtWork() {
        start("1", 1, "石家庄市");
        waitFor(() -> MyApplication.getLogin().getIsRenZheng() == 2 && rows(0) == 3 && rows(1) == 1 && rows(2) == 1);
    }

    /**
     * Taps the i-th child of the tab bar layout, so the index follows the order of its children.
     */
    private void selectTab(int i) {
        ((LinearLayout) main.findViewById(R.id.vi_activity_main)).getChildAt(i).performClick();
    }

    @Test
    public void tabsListTheirOrdersFromLocationAndCity() {
        openAtWork();
        assertEquals("好味面馆", text(0, 0, R.id.tv_item_rv_main_shop_name));
        // Distances use short units: 0m to the shop and 1km to the buyer.
        assertEquals("0m", text(0, 0, R.id.tv_item_rv_main_shop_distance));
        assertEquals("1km", text(0, 0, R.id.tv_item_rv_main_user_distance));
        assertEquals("鲜果超市", text(1, 0, R.id.tv_item_rv_main_shop_name));
        assertEquals(View.VISIBLE, row(1, 0, R.id.ll_daiquhuo).getVisibility());
        assertEquals("好味面馆", text(2, 0, R.id.tv_item_rv_main_shop_name));
        assertEquals(View.VISIBLE, row(2, 0, R.id.ll_peisongzhong).getVisibility());
        // With another city set, the refresh finds no orders for tab 0, so the empty-state view
        // replaces the list.
        MyApplication.city = "北京";
        page(0).onRefresh();
        // idleFor lets the refresh's delayed work on the main looper run before the wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> tab(0, R.id.rl_item_vp_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(0));
        assertEquals(View.GONE, tab(0, R.id.rv_item_vp_fragment_main).getVisibility());
    }

    // Page 1 replaces, later pages append (10 a page), an empty later page keeps the list, pull to refresh restarts.
    @Test
    public void pagingAppendsAndRefreshReplaces() throws Exception {
        // Builds 20 orders, all in shop 1 and the same area, so exactly two full pages of 10
        // exist; only the first entry has no leading comma.
        StringBuilder orders = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            orders.append(i > 1 ? "," : "").append("{'id':").append(i).append(",'shopId':1,'price':'5','area':'石家庄'}");
        }
        // Replaces the running server with one on the port of Contants.PIC_URL, loaded with this
        // data; single quotes are turned into double quotes to make valid JSON.
        server.stop();
        server = RiderServer.start(URI.create(Contants.PIC_URL).getPort(),
                new StringReader(("{'riders':[{'id':1,'token':'token1','auditState':'2'}],'shops':[{'id':1}],'orders':["
                        + orders + "]}").replace('\'', '"')));
        // The city passed matches the orders' area, so all 20 orders qualify.
        start("1", 1, "石家庄");
        waitFor(() -> rows(0) == 10);
        // Scrolling far past the end loads page 2: 10 + 10 = 20 rows.
        list(0).scrollBy(0, 100000);
        waitFor(() -> rows(0) == 20);
        // The counter sits in an array so the anonymous observer can change it; it is registered
        // only now, so it counts only changes made after page 2.
        int[] footer = {0};
        list(0).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                footer[0]++;
            }
        });
        // A third scroll asks for page 3, which is empty; the test waits for two range changes
        // from the adapter, then requires the row count to still be 20.
        list(0).scrollBy(0, 100000);
        waitFor(() -> footer[0] >= 2);
        assertEquals(20, rows(0));
        // Back to the top; the refresh reloads page 1 only, so the list drops to 10 rows.
        list(0).scrollToPosition(0);
        page(0).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> rows(0) == 10);
    }

    // Two rows taken before either answer: each answer removes its own order, not a row index.
    @Test
    public void takenOrdersMoveToPickup() {
        openAtWork();
        // Grabs the second row's button before the first click, because once a row is removed,
        // position 1 may no longer point at it.
        View second = row(0, 1, R.id.btn_item_rv_main_confirm);
        row(0, 0, R.id.btn_item_rv_main_confirm).performClick();
        second.performClick();
        // Once both answers arrive, 3 - 2 = 1 row is left, and it is the shop named below.
        waitFor(() -> rows(0) == 1);
        waitForToast("接单成功");
        assertEquals("好味面馆", text(0, 0, R.id.tv_item_rv_main_shop_name));
        selectTab(1);
        // Tab 1 grows from 1 to 3 with the two taken orders.
        waitFor(() -> rows(1) == 3);
        assertEquals("好味面馆", text(1, 0, R.id.tv_item_rv_main_shop_name));
    }

    @Test
    public void pickedUpOrderMovesToDelivery() {
        openAtWork();
        // Picks up the only order in tab 1, which empties that tab and moves the order to tab 2,
        // making 1 + 1 = 2.
        row(1, 0, R.id.btn_daiquhuo_quhuo).performClick();
        waitForToast("取货成功");
        assertEquals(View.VISIBLE, tab(1, R.id.rl_item_vp_no_data).getVisibility());
        selectTab(2);
        waitFor(() -> rows(2) == 2);
        assertEquals("鲜果超市", text(2, 0, R.id.tv_item_rv_main_shop_name));
    }

    @Test
    public void deliveredOrderCreditsWalletAndJoinsHistory() {
        openAtWork();
        // Delivers the only order in tab 2; the wallet and history are then read from freshly
        // started activities.
        row(2, 0, R.id.btn_peisongzhong_songda).performClick();
        waitForToast("送达成功");
        assertEquals(View.VISIBLE, tab(2, R.id.rl_item_vp_no_data).getVisibility());
        TextView balance = Robolectric.setupActivity(MyWalletActivity.class).findViewById(R.id.tv_yue);
        // The balance text must match exactly, with two decimals.
        waitFor(() -> "127.50".equals(balance.getText().toString()));
        RecyclerView history = Robolectric.setupActivity(MyTaskActivity.class).findViewById(R.id.rv_activity_my_task);
        waitFor(() -> history.getAdapter().getItemCount() > 1);
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1080, 1920);
        // Row 0 of the history is today's group; its date is in LocalDate's ISO form, and its
        // first order line names KH1006.
        View today = history.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(LocalDate.now().toString(), ((TextView) today.findViewById(R.id.tv_item_my_task_date)).getText().toString());
        assertTrue(((TextView) ((LinearLayout) today.findViewById(R.id.ll_item_my_task_orders)).getChildAt(0))
                .getText().toString().contains("KH1006"));
    }

    // Taking needs a location and verification; an unverified rider's detail page gives no working button.
    @Test
    public void takeNeedsLocationAndVerification() {
        start("2", 1, "石家庄");
        // Cleared after start so that the take button finds no location.
        MyApplication.rider = null;
        waitFor(() -> tab(0, R.id.ll_item_vp_no_renzheng).getVisibility() == View.VISIBLE && rows(0) == 3);
        // The location check comes before verification: the first tap reports no location, and the
        // second, with a location set, reports that the rider is unverified; neither tap removes a
        // row.
        row(0, 0, R.id.btn_item_rv_main_confirm).performClick();
        assertEquals("定位失败，无法接单", ShadowToast.getTextOfLatestToast());
        MyApplication.rider = new LatLng(38.045, 114.52);
        row(0, 0, R.id.btn_item_rv_main_confirm).performClick();
        assertEquals("未完成实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(0));
        Intent i = new Intent(main, OrderDetailActivity.class).putExtra("sorderid", "1001");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        // The detail screen shows the same verification toast while it sets up.
        assertEquals("未完成实名认证", ShadowToast.getTextOfLatestToast());
        // performClick returns false when the view has no click listener, so the bottom button
        // does nothing here.
        assertFalse(detail.findViewById(R.id.btn_activity_order_detail_bottom).performClick());
    }

    @Test
    public void detailButtonTakesPicksUpAndDelivers() {
        Login login = loginAs("1", 1);
        login.setIsRenZheng(2);
        MyApplication.saveLogin(login);
        MyApplication.rider = new LatLng(38.045, 114.52);
        // Each row holds an order id, the expected button label and the expected success toast;
        // the loop index doubles as the type extra 0, 1 or 2.
        String[][] steps = {{"1002", "接单", "接单成功"}, {"1005", "确认取货", "取货成功"}, {"1006", "确认送货", "送达成功"}};
        for (int t = 0; t < 3; t++) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                    .putExtra("type", t).putExtra("sorderid", steps[t][0]);
            OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
            Button bottom = detail.findViewById(R.id.btn_activity_order_detail_bottom);
            assertEquals(steps[t][1], bottom.getText().toString());
            bottom.performClick();
            waitForToast(steps[t][2]);
            // Each successful action closes the detail screen.
            assertTrue(detail.isFinishing());
        }
    }
}
