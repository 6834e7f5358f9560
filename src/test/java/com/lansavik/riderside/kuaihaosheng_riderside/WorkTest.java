/*
 * Exercises the main screen's work switch through MainTabsTest's start, main, tab and rows. Rider
 * "1" starts taking orders, refreshes the list for another city and stops work from the centre
 * button. Rider "2" is refused and sent to verification instead. Each step checks the button text,
 * the visibility of the centre button and panel, and the login's open flag.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.view.View;
import android.widget.Button;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.RenZhengActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WorkTest extends MainTabsTest {
    @Test
    public void startRefreshAndStopWork() {
        start("1", 0, "石家庄");
        // The button and panels are read only once the login's isRenZheng value has become 2.
        waitFor(() -> MyApplication.getLogin().getIsRenZheng() == 2);
        Button btn = main.findViewById(R.id.btn_activity_main_btn1);
        View center = main.findViewById(R.id.btn_activity_main_center);
        assertEquals("开始接单", btn.getText().toString());
        assertEquals(View.GONE, center.getVisibility());
        assertEquals(View.VISIBLE, tab(0, R.id.ll_item_vp_no_open).getVisibility());
        // The first press opens work: tab 0 gets 3 rows, the button turns to "刷新列表", the centre
        // button shows and the login's open flag becomes 1.
        btn.performClick();
        waitFor(() -> rows(0) == 3);
        assertEquals("刷新列表", btn.getText().toString());
        assertEquals(View.VISIBLE, center.getVisibility());
        assertEquals(1, MyApplication.getLogin().getOpen());
        assertEquals(View.GONE, tab(0, R.id.ll_item_vp_no_open).getVisibility());
        // MyApplication.city is changed before the refresh, and the refreshed list has 1 row
        // instead of 3.
        MyApplication.city = "保定";
        btn.performClick();
        waitFor(() -> rows(0) == 1);
        // The centre button ends work: "已收工", the button reads "开始接单" again, open goes back to 0
        // and the no-open panel shows.
        center.performClick();
        waitForToast("已收工");
        assertEquals("开始接单", btn.getText().toString());
        assertEquals(View.GONE, center.getVisibility());
        assertEquals(0, MyApplication.getLogin().getOpen());
        assertEquals(View.VISIBLE, tab(0, R.id.ll_item_vp_no_open).getVisibility());
    }

    // An unverified rider sees the banner, which opens verification, and cannot start work.
    @Test
    public void unverifiedRiderIsRefusedWork() {
        start("2", 0, "石家庄");
        waitFor(() -> tab(0, R.id.ll_item_vp_no_renzheng).getVisibility() == View.VISIBLE);
        Button btn = main.findViewById(R.id.btn_activity_main_btn1);
        // The refusal is read from the latest toast straight after the click, and open stays 0.
        btn.performClick();
        assertEquals("未完成实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals("开始接单", btn.getText().toString());
        assertEquals(0, MyApplication.getLogin().getOpen());
        tab(0, R.id.tv_renzheng).performClick();
        assertEquals(RenZhengActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
