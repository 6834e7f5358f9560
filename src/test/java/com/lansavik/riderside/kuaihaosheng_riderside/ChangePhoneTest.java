/*
 * Drives the phone-change screen for rider 1, whose stored phone is set before the screen opens.
 * The first test requests a code for a new number, reads the code the test server issued, binds
 * it, and checks that the stored login now carries the new phone. It then sends a withdrawCode
 * request for that number straight to the server to show the server also treats it as the rider's
 * phone. The second test walks the refusals in order, and each one leaves the screen open and the
 * old phone stored.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.widget.EditText;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.ChangePhoneActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;
import riderserver.RiderServer;

import static org.junit.Assert.*;

public class ChangePhoneTest extends AppTest {
    private ChangePhoneActivity screen;

    private void fill(String phone, String code) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
    }

    /**
     * The phone is saved before setupActivity so the screen is created with 13800000001 already
     * stored as the current number.
     */
    private void rider1() {
        Login login = loginAs("1", 1);
        login.setPhone("13800000001");
        MyApplication.saveLogin(login);
        screen = Robolectric.setupActivity(ChangePhoneActivity.class);
    }

    @Test
    public void codeToNewPhoneBindsItAndLoginKeepsIt() {
        rider1();
        fill("13911112222", "");
        screen.findViewById(R.id.tv_get_code).performClick();
        waitForToast("验证码已发送");
        // lastCode reads the code the test server generated for this number, so the test never has
        // to know the code in advance.
        fill("13911112222", RiderServer.lastCode("13911112222"));
        screen.findViewById(R.id.bt_bind).performClick();
        waitForToast("绑定成功");
        assertTrue(screen.isFinishing());
        assertEquals("13911112222", MyApplication.getLogin().getPhone());
        // A one-slot array lets the anonymous callback write a result into a final local, and
        // waitFor polls until onError or onResponse fills it.
        String[] answer = new String[1];
        HttpsUtils withdrawCode = new HttpsUtils(Contants.GETTIXIANCODE) {
            public void onError(Call call, Exception e, int id) {
                answer[0] = e.toString();
            }

            public void onResponse(String response, int id) {
                answer[0] = response;
            }
        };
        withdrawCode.addParam("loginname", "13911112222");
        withdrawCode.clicent();
        waitFor(() -> answer[0] != null);
        // Passing the reply as the assertion message shows what the server answered when the check
        // fails.
        assertTrue(answer[0], answer[0].contains("\"success\":true"));
    }

    @Test
    public void bindRefusesBadPhoneMissingOrWrongCodeAndTakenPhone() {
        rider1();
        // A seven-digit number is refused by the screen itself, so the toast can be read at once
        // without waiting.
        fill("1391111", "1234");
        screen.findViewById(R.id.bt_bind).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        fill("13911112222", "");
        screen.findViewById(R.id.bt_bind).performClick();
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        // 13800000002 is the number the test expects to be bound already, so the code request
        // comes back with the already-bound toast.
        fill("13800000002", "");
        screen.findViewById(R.id.tv_get_code).performClick();
        waitForToast("该手机号已被绑定");
        fill("13911112222", "12345");
        screen.findViewById(R.id.bt_bind).performClick();
        waitForToast("验证码错误");
        assertFalse(screen.isFinishing());
        assertEquals("13800000001", MyApplication.getLogin().getPhone());
    }
}
