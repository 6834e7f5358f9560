/*
 * Exercises the help-centre screens against the test server. From the help centre, the rules entry
 * opens GuiZeActivity on Contants.JUMPHTML, and the complaint entry opens a form whose submit
 * shows a success toast and closes it. Once CALL_PHONE is granted, contact-customer starts a call
 * intent. A feedback test submits text and expects the screen to close. Another test opens the
 * complaint, feedback, notices and notice-detail screens with no stored login and checks that none
 * leaves a loading dialog or spinner showing. The last test covers empty feedback, a complaint
 * without a shop name, and a call without permission.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.EditText;

import com.lansavik.riderside.kuaihaosheng_riderside.activity.ComplainActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.FeedBackActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.GuiZeActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.HelpCenterActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MessageActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MessageDetailActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends AppTest {
    @Test
    public void helpCentreOpensRulesAndComplaintAndCallsSupport() {
        loginAs("1", 1);
        HelpCenterActivity help = Robolectric.setupActivity(HelpCenterActivity.class);
        help.findViewById(R.id.tv_activity_help_center_rule_explain).performClick();
        // getNextStartedActivity pops the intent that the click recorded, but Robolectric does not
        // start the activity. The test therefore builds GuiZeActivity from that intent itself to
        // see which URL its web view loads.
        Intent rules = shadowOf(help).getNextStartedActivity();
        assertEquals(GuiZeActivity.class.getName(), rules.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(GuiZeActivity.class, rules).setup().get().findViewById(R.id.wb_help_center);
        assertEquals(Contants.JUMPHTML, shadowOf(web).getLastLoadedUrl());
        help.findViewById(R.id.tv_activity_help_center_complain).performClick();
        Intent form = shadowOf(help).getNextStartedActivity();
        // Building from the captured intent passes on whatever extras the help centre put on it.
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class, form).setup().get();
        complain.findViewById(R.id.rl_activity_complain_jyg).performClick();
        ((EditText) complain.findViewById(R.id.et_activity_complain_shop_name)).setText("小王");
        ((EditText) complain.findViewById(R.id.et_activity_complain_shop_reason)).setText("态度差");
        // The submit control is the title bar's right-hand text, not a button inside the form.
        complain.findViewById(R.id.tv_comm_title_bar_right2).performClick();
        waitForToast("提交成功");
        assertTrue(complain.isFinishing());
        // The permission is granted only at this point, so the earlier steps run without it. The
        // last test shows that without it the same click starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        help.findViewById(R.id.tv_activity_help_contact_customer).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    @Test
    public void feedbackSendsTheText() {
        loginAs("1", 1);
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_activity_feedback_content)).setText("接单提示音太小");
        feedback.findViewById(R.id.btn_activity_feedback_commit).performClick();
        waitForToast("感谢您的真诚意见，我们将谨慎处理");
        assertTrue(feedback.isFinishing());
    }

    // With no login nothing is sent, and the loading dialog (and the notices' spinner) close again.
    @Test
    public void withoutLoginNoScreenStaysBehindItsLoadingDialog() {
        ComplainActivity complain = Robolectric.setupActivity(ComplainActivity.class);
        ((EditText) complain.findViewById(R.id.et_activity_complain_shop_name)).setText("小王");
        complain.findViewById(R.id.tv_comm_title_bar_right2).performClick();
        // The latest dialog is the loading dialog opened by the submit, and isShowing false proves
        // it was dismissed again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_activity_feedback_content)).setText("接单提示音太小");
        feedback.findViewById(R.id.btn_activity_feedback_commit).performClick();
        // Feedback without a login ends in the timeout toast immediately, with no wait.
        assertEquals("登录超时", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Activity notices = Robolectric.setupActivity(MessageActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The notices screen has two indicators, the dialog and the sr_message pull-to-refresh
        // spinner, and both must be stopped.
        assertFalse(((SwipeRefreshLayout) notices.findViewById(R.id.sr_message)).isRefreshing());
        Robolectric.setupActivity(MessageDetailActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyFeedbackNamelessComplaintAndCallWithoutPermissionAreRefused() {
        loginAs("1", 1);
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        // An empty field is refused locally, so the toast is there at once.
        feedback.findViewById(R.id.btn_activity_feedback_commit).performClick();
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_activity_feedback_content)).setText("   ");
        feedback.findViewById(R.id.btn_activity_feedback_commit).performClick();
        waitForToast("反馈失败");
        assertFalse(feedback.isFinishing());
        ComplainActivity complain = Robolectric.setupActivity(ComplainActivity.class);
        ((EditText) complain.findViewById(R.id.et_activity_complain_shop_reason)).setText("态度差");
        complain.findViewById(R.id.tv_comm_title_bar_right2).performClick();
        assertEquals("提交信息不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(complain.isFinishing());
        HelpCenterActivity help = Robolectric.setupActivity(HelpCenterActivity.class);
        // No call permission was granted in this test, so no activity starts and a toast asks the
        // user to check the permission.
        help.findViewById(R.id.tv_activity_help_contact_customer).performClick();
        assertNull(shadowOf(help).getNextStartedActivity());
        assertEquals("请检查打电话权限", ShadowToast.getTextOfLatestToast());
    }
}
