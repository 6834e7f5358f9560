/*
 * Tests the login screen against the test server. Requesting a code disables the send control and
 * shows a countdown from 60s, which ends with the control enabled again for re-sending. Login
 * needs the agreement box checked and the code the server issued. After that, the stored login
 * holds the rider's id, name and phone, MainActivity opens, and the protocol link opens
 * UserProtocolActivity. The second test covers refused phone numbers, the inert button while the
 * box is unchecked, and empty and wrong codes.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.LoginActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MainActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.UserProtocolActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import riderserver.RiderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    private LoginActivity login;

    /**
     * The return type is TextView, so EditText and CheckBox callers cast down.
     */
    private TextView view(int id) {
        return login.findViewById(id);
    }

    private void askCode(String phone) {
        ((EditText) view(R.id.et_login_phone)).setText(phone);
        view(R.id.tv_login_confirm_number).performClick();
    }

    @Test
    public void codeCountdownAgreementAndLoginOpenMain() {
        login = Robolectric.setupActivity(LoginActivity.class);
        askCode("13800000001");
        waitForToast("验证码已发送");
        TextView send = view(R.id.tv_login_confirm_number);
        assertFalse(send.isEnabled());
        assertEquals("60s", send.getText().toString());
        // Sixty-one seconds of looper time runs the whole 60-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("重新获取", send.getText().toString());
        ((EditText) view(R.id.et_login_yanzhengma)).setText(RiderServer.lastCode("13800000001"));
        // performClick returns false when no click listener ran, so with the box unchecked the
        // button does nothing.
        assertFalse(view(R.id.bt_login).performClick());
        ((CheckBox) view(R.id.rb_xieyi)).setChecked(true);
        view(R.id.bt_login).performClick();
        waitFor(() -> MyApplication.getLogin() != null);
        Login saved = MyApplication.getLogin();
        assertEquals("1", saved.getRiderid());
        assertEquals("张师傅", saved.getName());
        assertEquals("13800000001", saved.getPhone());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The protocol link still works on the finishing login screen.
        view(R.id.tv_protocol).performClick();
        Intent protocol = shadowOf(login).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), protocol.getComponent().getClassName());
    }

    // Refused phones send no code; an unchecked box leaves the button inert; empty and wrong codes log nobody in.
    @Test
    public void refusedPhoneAgreementAndWrongCode() {
        login = Robolectric.setupActivity(LoginActivity.class);
        // Seven digits are refused locally and the send control stays enabled, since no countdown
        // starts.
        askCode("1380000");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.tv_login_confirm_number).isEnabled());
        // This number has eleven digits but starts with 12. It gets the same toast, and lastCode
        // stays null, showing that the server issued no code.
        askCode("12800000002");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(RiderServer.lastCode("12800000002"));
        askCode("13800000002");
        waitForToast("验证码已发送");
        CheckBox box = (CheckBox) view(R.id.rb_xieyi);
        box.setChecked(true);
        view(R.id.bt_login).performClick();
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        String code = RiderServer.lastCode("13800000002");
        ((EditText) view(R.id.et_login_yanzhengma)).setText(code.equals("0000") ? "1111" : "0000");
        box.setChecked(false);
        // Unchecking the box makes the button inert again even though a code is filled in.
        assertFalse(view(R.id.bt_login).performClick());
        box.setChecked(true);
        view(R.id.bt_login).performClick();
        waitForToast("验证码错误");
        assertNull(MyApplication.getLogin());
        assertFalse(login.isFinishing());
    }
}
