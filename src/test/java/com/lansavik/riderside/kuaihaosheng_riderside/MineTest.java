/*
 * Tests the profile screen. One test changes the nickname through the input dialog and changes the
 * avatar by picking an image with RenZhengTest.pick. It then fetches the stored photo URL over
 * HTTP to confirm the server holds a non-empty image. Next it reopens the screen to see the new
 * name, checks that each of seven entries opens its screen, and logs out. The other test opens the
 * screen with no login and checks that confirming a name shows the timeout toast.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.AboutUsActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.ChangePhoneActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.FeedBackActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.JianKangZhengActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MineActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.RenZhengActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.RuleDescriptionActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.WorkCityActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {
    @Test
    public void profileChangesNameAndAvatarOpensScreensAndLogsOut() throws Exception {
        Login login = loginAs("1", 1);
        login.setName("张师傅");
        // The name is saved before the screen opens so tv_name shows it when the screen is
        // created.
        MyApplication.saveLogin(login);
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        assertEquals("张师傅", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());

        mine.findViewById(R.id.tv_name).performClick();
        // The latest dialog is the input dialog that the name click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_my_input)).setText("小张");
        dialog.findViewById(R.id.btn_dialog_my_positive).performClick();
        waitForToast("昵称修改成功");
        assertEquals("小张", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());

        RenZhengTest.pick(mine, R.id.iv_head);
        waitForToast("头像修改成功");
        String photo = MyApplication.getLogin().getPhotoUrl();
        // This is a real HTTP request to the test server. A 200 response with a non-empty body
        // shows the uploaded avatar was stored.
        HttpURLConnection get = (HttpURLConnection) new URL(photo).openConnection();
        assertEquals(200, get.getResponseCode());
        assertTrue(get.getInputStream().readAllBytes().length > 0);

        // A second instance still shows the new name, so the change outlives the first screen.
        MineActivity again = Robolectric.setupActivity(MineActivity.class);
        assertEquals("小张", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());
        // ids and opened are parallel arrays: clicking ids[i] must start opened[i].
        // getNextStartedActivity pops each intent, so every check sees only its own click.
        int[] ids = {R.id.tv_mobile, R.id.tv_renzheng, R.id.tv_jiankang, R.id.tv_work_city, R.id.tv_guanli_xize,
                R.id.tv_yijian, R.id.tv_guanyu};
        Class<?>[] opened = {ChangePhoneActivity.class, RenZhengActivity.class, JianKangZhengActivity.class,
                WorkCityActivity.class, RuleDescriptionActivity.class, FeedBackActivity.class, AboutUsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            again.findViewById(ids[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
        // Logging out clears the stored login and finishes the screen.
        again.findViewById(R.id.bt_login_out).performClick();
        assertNull(MyApplication.getLogin());
        assertTrue(again.isFinishing());
    }

    // Opened without a login, the profile screen refuses a new nickname instead of crashing.
    @Test
    public void nameChangeWithoutLoginShowsTimeout() {
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        mine.findViewById(R.id.tv_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_my_input)).setText("小张");
        dialog.findViewById(R.id.btn_dialog_my_positive).performClick();
        assertEquals("登录超时", ShadowToast.getTextOfLatestToast());
    }
}
