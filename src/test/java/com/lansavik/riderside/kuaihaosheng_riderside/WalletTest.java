/*
 * Drives MyWalletActivity and WithdrawalsActivity against RiderServer: the shown balance, paging
 * of the detail list, two withdrawals that lower the balance, and the refusals that the withdrawal
 * form reports as toasts. fill writes into the activity held in withdraw, so every test assigns
 * withdraw before calling fill. wallet opens a fresh wallet screen each time and returns it once
 * the balance text matches.
 */
package com.lansavik.riderside.kuaihaosheng_riderside;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MyWalletActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.WithdrawalsActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import riderserver.RiderServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTest {
    private WithdrawalsActivity withdraw;

    /**
     * The arguments map by position onto the five ids, with remark last. An empty string clears
     * its field, and the confirm button is pressed after every field has been set.
     */
    private void fill(String owner, String account, String money, String code, String remark) {
        int[] ids = {R.id.et_zhifubao_zhanghao, R.id.et_withdrawals_account, R.id.et_withdrawals_money,
                R.id.et_yanzhengma, R.id.et_zhifubao_liuyan};
        String[] texts = {owner, account, money, code, remark};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) withdraw.findViewById(ids[i])).setText(texts[i]);
        }
        withdraw.findViewById(R.id.bt_queding).performClick();
    }

    /**
     * The match is on the exact text, so the expected balance must carry the screen's own format,
     * such as "120.50".
     */
    private static MyWalletActivity wallet(String balance) {
        MyWalletActivity wallet = Robolectric.setupActivity(MyWalletActivity.class);
        TextView shown = wallet.findViewById(R.id.tv_yue);
        waitFor(() -> balance.equals(shown.getText().toString()));
        return wallet;
    }

    /**
     * The phone is set on the returned login and the login saved again, so the stored login
     * carries that phone. RiderServer.lastCode is later looked up by the same phone.
     */
    private void login(String id, String phone) {
        Login login = loginAs(id, 1);
        login.setPhone(phone);
        MyApplication.saveLogin(login);
    }

    @Test
    public void walletShowsBalanceAndAppendsLaterPagesOfDetails() throws Exception {
        // The running server is replaced by one loaded with the example data plus 55 extra records
        // for rider 1. It listens on the port taken from Contants.PIC_URL.
        server.stop();
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/server/example-data.json")))
                .getAsJsonObject();
        // The remarks run from "奖励 0" to "奖励 54", so each row can be told apart.
        for (int i = 0; i < 55; i++) {
            JsonObject record = new JsonObject();
            record.addProperty("riderId", 1);
            record.addProperty("money", "+1.00");
            record.addProperty("remark", "奖励 " + i);
            record.addProperty("createTime", "2025-01-09 10:00:00");
            data.getAsJsonArray("records").add(record);
        }
        server = RiderServer.start(URI.create(Contants.PIC_URL).getPort(), new StringReader(data.toString()));
        loginAs("1", 1);
        RecyclerView rv = wallet("120.50").findViewById(R.id.rv_wallet_detailed);
        // The first load must reach 51 items, and the page fetched after scrolling must bring the
        // count to 58.
        waitFor(() -> rv.getAdapter().getItemCount() == 51);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would be null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // The first row shows "奖励 54", the record added last.
        assertEquals("奖励 54", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_item_my_wallet_remark)).getText());
        // Scrolling far past the end brings the last row into view, and the adapter must then grow
        // to 58.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 58);
    }

    @Test
    public void withdrawByCardWithServerCodeAndByAlipayFromTheShownBalance() {
        // The phone 13800000001 is the key that fill's RiderServer.lastCode call reads.
        login("1", "13800000001");
        MyWalletActivity wallet = wallet("120.50");
        wallet.findViewById(R.id.bt_tixian).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        // The activity is built from the intent that the wallet started, so whatever extras it
        // carries reach the form, and tv_yue must then show the same "120.50".
        withdraw = Robolectric.buildActivity(WithdrawalsActivity.class, next).setup().get();
        assertEquals("120.50", ((TextView) withdraw.findViewById(R.id.tv_yue)).getText().toString());
        withdraw.findViewById(R.id.tv_login_confirm_number).performClick();
        // The toast is awaited before lastCode is read, so a code has been sent for the phone by
        // the time fill reads it.
        waitForToast("验证码已发送");
        fill("张三", "6222000011112222", "20", RiderServer.lastCode("13800000001"), "");
        waitForToast("提现申请已提交");
        // Clearing the toasts keeps the next wait from matching the toast of the first submit.
        ShadowToast.reset();
        withdraw.findViewById(R.id.ll_zhifubao).performClick();
        // After ll_zhifubao is clicked, an empty code is accepted and the remark "请尽快" is filled
        // in.
        fill("张三", "zhang@example.com", "10.5", "", "请尽快");
        waitForToast("提现申请已提交");
        // 120.50 − 20 − 10.5 = 90.00, so both withdrawals were taken off the balance.
        wallet("90.00");
    }

    @Test
    public void withdrawalRefusesMissingFieldsOrCodeOverBalanceWrongCodeAndNoRemark() {
        login("3", "13800000003");
        // The balance "8.00" comes straight in as the "overage" extra, without going through the
        // wallet screen.
        withdraw = Robolectric.buildActivity(WithdrawalsActivity.class,
                new Intent().putExtra("overage", "8.00")).setup().get();
        // The first three refusals are read from the latest toast right after the click, so they
        // are raised before any request. The later ones come back later and need waitForToast.
        fill("", "6222", "5", "1234", "");
        assertEquals("请输入账户姓名", ShadowToast.getTextOfLatestToast());
        fill("王五", "6222", "5", "", "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The code "12" is refused at once as "验证码输入错误", while "1234" passes this step.
        fill("王五", "6222", "5", "12", "");
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        // 100 is more than the balance of 8.00, so the refusal is "余额不足". With 5 and the same code
        // the refusal is "验证码错误" instead.
        fill("王五", "6222", "100", "1234", "");
        waitForToast("余额不足");
        fill("王五", "6222", "5", "1234", "");
        waitForToast("验证码错误");
        withdraw.findViewById(R.id.ll_zhifubao).performClick();
        // With ll_zhifubao chosen, an empty remark is refused with "请填写留言".
        fill("王五", "wang@example.com", "5", "", "");
        waitForToast("请填写留言");
        // None of the refused requests changed the balance.
        wallet("8.00");
    }
}
