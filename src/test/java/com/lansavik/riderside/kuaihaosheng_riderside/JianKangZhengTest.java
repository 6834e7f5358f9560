/*
 * Tests the JianKangZheng upload screen, opened as a given rider through RenZhengTest's helpers,
 * which also pick the image. Rider 2 picks an image, submits, and on reopening sees the button in
 * the under-review state. Rider 1 sees the verified state with the image not clickable. An empty
 * submit is refused, and a wrong token sends the rider to LoginActivity.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.widget.Button;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.JianKangZhengActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.LoginActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JianKangZhengTest extends AppTest {
    private static JianKangZhengActivity open(String rider) {
        return RenZhengTest.open(JianKangZhengActivity.class, rider);
    }

    @Test
    public void openCertificateIsPickedCompressedAndUploadedThenUnderReview() throws IOException {
        JianKangZhengActivity screen = open("2");
        RenZhengTest.pick(screen, R.id.iv_idcard_zheng);
        screen.findViewById(R.id.bt_renzheng).performClick();
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
        // A fresh screen for rider 2 reflects the submission, so the state comes back from the
        // server rather than from the closed screen.
        assertEquals("审核中", ((Button) open("2").findViewById(R.id.bt_renzheng)).getText().toString());
    }

    @Test
    public void verifiedIsClosedEmptyPickRefusedWrongTokenOpensLogin() {
        JianKangZhengActivity screen = open("1");
        assertEquals("已认证", ((Button) screen.findViewById(R.id.bt_renzheng)).getText().toString());
        // No click listener on the image means a verified rider cannot pick a new one.
        assertFalse(screen.findViewById(R.id.iv_idcard_zheng).hasOnClickListeners());
        open("2").findViewById(R.id.bt_renzheng).performClick();
        assertEquals("请选择完整证件照片", ShadowToast.getTextOfLatestToast());
        // The token "stale" makes the request that the screen sends on creation fail, so the
        // timeout toast and the login screen follow without any click.
        MyApplication.saveLogin(new Login("2", "stale"));
        JianKangZhengActivity stale = Robolectric.setupActivity(JianKangZhengActivity.class);
        waitForToast("登录超时，请重新登录");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
    }
}
