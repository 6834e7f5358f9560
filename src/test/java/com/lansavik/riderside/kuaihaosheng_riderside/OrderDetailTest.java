/*
 * Checks the order detail screen after its load: the texts filled from the order, the dish list,
 * and the map with shop and buyer markers and the rider's location. It also checks the dial
 * buttons, and the refusals when the rider is unverified and the order belongs to another rider.
 * The class registers LocationTest's CityGeocoder shadow, which applies to the location service
 * started in the first test. open() builds the activity from an intent carrying the order id, a
 * type of 0 and a time label. The two helpers read a text view, or tap a contact icon and report
 * the dial intent that tap started.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.OrderDetailActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.service.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = LocationTest.CityGeocoder.class)
public class OrderDetailTest extends AppTest {
    private static OrderDetailActivity open(String sorderid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("sorderid", sorderid).putExtra("type", 0).putExtra("time", "15分钟");
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent's action and data joined by a space, or null when the tap started
     * nothing, which is how a blocked dial shows.
     */
    private static String dialled(Activity a, int icon) {
        a.findViewById(icon).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        return dial == null ? null : dial.getAction() + " " + dial.getData();
    }

    @Test
    public void detailShowsOrderMarkersRiderAndDialsEachParty() {
        Login login = loginAs("1", 1);
        // Marks the login verified (state 2) and saves it again so the screen reads the changed
        // state.
        login.setIsRenZheng(2);
        MyApplication.saveLogin(login);
        // The rider is placed on the same point as the shop marker checked below, which matches
        // the shop distance of 0米 in the joined texts.
        MyApplication.rider = new LatLng(38.045, 114.52);
        OrderDetailActivity a = open("1001");
        // The order number appearing marks the end of the asynchronous load.
        waitFor(() -> text(a, R.id.tv_activity_order_detail_number).equals("KH1001"));
        // Seven view texts are joined into one string so that a single assertion reports all of
        // them; the time comes back exactly as the intent's extra gave it.
        assertEquals("15分钟 ¥6.00元 好味面馆 赵女士 0米 1172米 少放辣", String.join(" ",
                text(a, R.id.tv_activity_order_detail_time), text(a, R.id.tv_activity_order_detail_income),
                text(a, R.id.tv_activity_order_detail_shop_name), text(a, R.id.tv_activity_order_detail_user_name),
                text(a, R.id.tv_activity_order_detail_shop_distance), text(a, R.id.tv_activity_order_detail_user_distance),
                text(a, R.id.tv_activity_order_detail_remark)));
        RecyclerView rv = a.findViewById(R.id.rv_activity_order_detail);
        // An exact 1080 by 1920 layout makes the RecyclerView create its rows; both dishes fit, so
        // the child count is two.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals(2, rv.getChildCount());
        assertEquals("牛肉面×2", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_item_order_detail_dish_name)).getText().toString()
                + ((TextView) rv.getChildAt(0).findViewById(R.id.tv_item_order_detail_dish_num)).getText());

        BaiduMap map = ((MapView) a.findViewById(R.id.mv_activity_order_detail)).getMap();
        // assertSame requires the camera target to be the very LatLng object held in
        // MyApplication.rider.
        assertSame(MyApplication.rider, map.getMapStatus().target);
        assertEquals(17f, map.getMapStatus().zoom, 0);
        // Exactly two overlays: the shop comes first and the buyer second, each with its own icon.
        assertEquals(2, map.getOverlays().size());
        LatLng shop = ((MarkerOptions) map.getOverlays().get(0)).getPosition();
        LatLng buyer = ((MarkerOptions) map.getOverlays().get(1)).getPosition();
        assertEquals("38.045,114.52 38.052,114.53", shop.latitude + "," + shop.longitude + " " + buyer.latitude + "," + buyer.longitude);
        assertEquals(R.drawable.ico_dingwei_2, ((MarkerOptions) map.getOverlays().get(0)).getIcon().getResourceId());
        assertEquals(R.drawable.ico_dingwei_1, ((MarkerOptions) map.getOverlays().get(1)).getIcon().getResourceId());

        // Feeds a fix through LocationTest, starts the service, and drains the main looper so that
        // the new location reaches the open map.
        LocationTest.setFix(38.05, 114.525, 8f, "石家庄市");
        Robolectric.buildService(LocationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        MyLocationData me = map.getLocationData();
        // An accuracy of 8f prints as 8.0.
        assertEquals("38.05,114.525,8.0", me.latitude + "," + me.longitude + "," + me.accuracy);

        // Each contact icon starts a dial intent, not a call, for that party's number.
        assertEquals("android.intent.action.DIAL tel:03110000001", dialled(a, R.id.iv_activity_order_detail_shop_contact));
        assertEquals("android.intent.action.DIAL tel:13900000001", dialled(a, R.id.iv_activity_order_detail_user_contact));
    }

    @Test
    public void unverifiedRiderCannotDialAndOrderOfAnotherRiderIsRefused() {
        loginAs("2", 1);
        OrderDetailActivity a = open("1005");
        // Asserted without waiting, so this toast appears during setup, before the detail request
        // answers.
        assertTrue(ShadowToast.showedToast("未完成实名认证"));
        waitForToast("获取订单详情失败");
        // After the refusal the order number stays empty and the map has no markers.
        assertEquals("", text(a, R.id.tv_activity_order_detail_number));
        assertEquals(0, ((MapView) a.findViewById(R.id.mv_activity_order_detail)).getMap().getOverlays().size());
        // Dialling is blocked, so no intent is recorded and dialled returns null.
        assertNull(dialled(a, R.id.iv_activity_order_detail_shop_contact));
    }
}
