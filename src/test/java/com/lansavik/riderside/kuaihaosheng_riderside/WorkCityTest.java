/*
 * Tests choosing a work city on WorkCityActivity and ModifyCityActivity. The province and city
 * lists are checked in the picker dialog, a chosen city is submitted and shown again on a new
 * screen, and a login with a stale token is cleared. Each screen refuses to submit until a city
 * has been picked or typed.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.ModifyCityActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.WorkCityActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class WorkCityTest extends AppTest {
    @Test
    public void workCityPickedFromOwnDataIsSubmittedAndModifyCityChecksItsField() {
        Login login = loginAs("1", 1);
        login.setCity("石家庄");
        // The city set on the login is the one that WorkCityActivity shows when it opens.
        MyApplication.saveLogin(login);
        WorkCityActivity screen = Robolectric.setupActivity(WorkCityActivity.class);
        TextView city = screen.findViewById(R.id.tv_work_city);
        assertEquals("石家庄", city.getText().toString());
        screen.findViewById(R.id.bt_change_phone).performClick();
        // Although "石家庄" is already shown, submitting before a pick is refused.
        assertEquals("请选择您的工作城市", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ll_work_city).performClick();
        // The arguments 2 and 5 end with "保定" shown.
        RenZhengTest.chooseCity(2, 5);
        assertEquals("保定", city.getText().toString());
        screen.findViewById(R.id.bt_change_phone).performClick();
        waitForToast("工作城市修改成功");
        assertTrue(screen.isFinishing());
        // A freshly set up screen shows "保定", so the change outlasts the finished screen.
        screen = Robolectric.setupActivity(WorkCityActivity.class);
        assertEquals("保定", ((TextView) screen.findViewById(R.id.tv_work_city)).getText().toString());

        ModifyCityActivity modify = Robolectric.setupActivity(ModifyCityActivity.class);
        modify.findViewById(R.id.btn_activity_modify_city_update).performClick();
        // The same refusal appears when the city field is empty. Text set directly on the field
        // counts as a choice.
        assertEquals("请选择您的工作城市", ShadowToast.getTextOfLatestToast());
        ((TextView) modify.findViewById(R.id.tv_activity_modify_city_city)).setText("唐山");
        modify.findViewById(R.id.btn_activity_modify_city_update).performClick();
        waitForToast("城市更换成功");
        assertTrue(modify.isFinishing());
    }

    @Test
    public void municipalityIsItsOwnCityAndProvinceListsItsCities() {
        loginAs("1", 1);
        WorkCityActivity screen = Robolectric.setupActivity(WorkCityActivity.class);
        screen.findViewById(R.id.ll_work_city).performClick();
        // The dialog's view tree is read by position: root child 0 holds the province list at 0
        // and the city list at 1. Root child 1 is the view clicked to confirm, so a change in this
        // order breaks the lookups.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        ListView provinces = (ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        ListView cities = (ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        provinces.performItemClick(null, 2, 2);
        // Province position 2 lists 11 cities with "石家庄" first. Position 0 lists only "北京", the
        // province itself.
        assertEquals(11, cities.getCount());
        assertEquals("石家庄", cities.getItemAtPosition(0));
        provinces.performItemClick(null, 0, 0);
        assertEquals(1, cities.getCount());
        assertEquals("北京", cities.getItemAtPosition(0));
        // No city was clicked, so confirming takes "北京", the only entry of the list.
        root.getChildAt(1).performClick();
        assertEquals("北京", ((TextView) screen.findViewById(R.id.tv_work_city)).getText().toString());
    }

    @Test
    public void modifyCityWithWrongTokenClearsTheLogin() {
        // The token "stale" is saved in place of a real login, so the update request is rejected.
        MyApplication.saveLogin(new Login("1", "stale"));
        ModifyCityActivity modify = Robolectric.setupActivity(ModifyCityActivity.class);
        ((TextView) modify.findViewById(R.id.tv_activity_modify_city_city)).setText("唐山");
        modify.findViewById(R.id.btn_activity_modify_city_update).performClick();
        // A rejected token clears the saved login and shows "登录已失效，请重新登录", and the screen stays
        // open.
        waitFor(() -> MyApplication.getLogin() == null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
    }
}
