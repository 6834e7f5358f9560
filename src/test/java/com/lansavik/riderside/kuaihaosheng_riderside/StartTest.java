/*
 * Checks MainActivity's first screen when the test logs in no rider. It expects three children in
 * the tab strip with "待取货" at index 1, the user name "未登录", and the ll_item_vp_no_open panel
 * shown. It then expects the "登录" button to start LoginActivity.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.LoginActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void loggedOutStartShowsTabsClosedPanelAndLogin() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        LinearLayout tabs = main.findViewById(R.id.vi_activity_main);
        // The tab container's children are counted directly, so any extra child view changes this
        // count. Child 1 is cast to TextView, which throws if that child is some other kind of
        // view.
        assertEquals(3, tabs.getChildCount());
        assertEquals("待取货", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_activity_main_user_name)).getText().toString());
        // The panel is looked up afresh on each check and null is allowed, so the condition stays
        // false rather than throwing while the view is not in the tree yet.
        waitFor(() -> main.findViewById(R.id.ll_item_vp_no_open) != null
                && main.findViewById(R.id.ll_item_vp_no_open).getVisibility() == View.VISIBLE);
        Button login = main.findViewById(R.id.btn_activity_main_btn1);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        // Robolectric records the intent that the click starts. A click that starts nothing leaves
        // next null, and the next line then throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
