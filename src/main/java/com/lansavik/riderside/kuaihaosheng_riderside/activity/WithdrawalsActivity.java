/*
 * Collects a withdrawal request and posts it to the server through HttpsUtils. The two tab
 * listeners set `type` and show or hide the remark and code rows. The submit click validates the
 * fields in order and then calls WithDrawals, which picks its extra parameters from `type`.
 * Tapping the code link starts a 60-second CountDownTimer and requests a code over HTTP with
 * getCode. A separate SMSSDK EventHandler, registered in initDatas and unregistered in onDestroy,
 * turns SDK results into toasts or a WithDrawals call.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.PhoneFormatCheckUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.StringFormatUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalsActivity extends BaseFragmentActivity implements OnSendMessageHandler,View.OnClickListener {

    private CommTitleBar titleBar;
    private EditText et_withdrawals_account,et_withdrawals_money,et_zhifubao_zhanghao,et_zhifubao_liuyan;
    private TextView tv_yinhangka,tv_zhifubao,tv_zhanghu_leixing,textView1;
    private LinearLayout ll_yinhangka,ll_zhifubao,ll_zhanghumingcheng,ll_zhifubao_liuyan;
    private RelativeLayout ll_yanzhengma;
    private View view_yinhangka,view_zhifubao;
    /**
     * Tab mode: 1 is the default ll_yinhangka tab and 2 is the ll_zhifubao tab. WithDrawals and
     * the submit click both branch on it.
     */
    private int type=1;
    private Button bt_queding;
    private Login login;
    private TextView tvLoginConfirmNumber;
    /**
     * Kept as a field so that onDestroy can unregister the same instance that myEventHandler
     * registered.
     */
    private EventHandler eh1;
    private EditText et_yanzhengma;
    private TextView    tv_yue;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_withdrawals);
    }

    @Override
    protected void findViewById() {
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        textView1 = (TextView) findViewById(R.id.text1);
        tvLoginConfirmNumber = (TextView) findViewById(R.id.tv_login_confirm_number);
        tvLoginConfirmNumber.setOnClickListener(this);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        et_withdrawals_account = (EditText) findViewById(R.id.et_withdrawals_account);
        et_withdrawals_money = (EditText) findViewById(R.id.et_withdrawals_money);
        et_zhifubao_zhanghao = (EditText) findViewById(R.id.et_zhifubao_zhanghao);
        et_zhifubao_liuyan = (EditText) findViewById(R.id.et_zhifubao_liuyan);
        bt_queding = (Button) findViewById(R.id.bt_queding);
        ll_yinhangka = (LinearLayout) findViewById(R.id.ll_yinhangka);
        ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
        ll_zhanghumingcheng = (LinearLayout) findViewById(R.id.ll_zhanghumingcheng);
        ll_zhifubao_liuyan = (LinearLayout) findViewById(R.id.ll_zhifubao_liuyan);
        ll_yanzhengma = (RelativeLayout) findViewById(R.id.ll_yanzhengma);
        tv_yinhangka = (TextView) findViewById(R.id.tv_yinhangka);
        tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
        tv_zhanghu_leixing = (TextView) findViewById(R.id.tv_zhanghu_leixing);
        view_yinhangka = findViewById(R.id.view_yinhangka);
        view_zhifubao = findViewById(R.id.view_zhifubao);

        bt_queding.setOnClickListener(this);
    }

    @Override
    protected void intActionBar() {
        titleBar.setTitle("提现");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawalsActivity.this.finish();
            }
        });
        // Selects mode 1: highlights this tab, hides the remark row and shows the
        // verification-code row, because only mode 1 checks and sends a phone code.
        ll_yinhangka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_yinhangka.setTextColor(getResources().getColor(R.color.color_blue));
                view_yinhangka.setVisibility(View.VISIBLE);
                tv_zhifubao.setTextColor(getResources().getColor(R.color.text_gray));
                view_zhifubao.setVisibility(View.INVISIBLE);
                ll_zhifubao_liuyan.setVisibility(View.GONE);
                ll_yanzhengma.setVisibility(View.VISIBLE);
                tv_zhanghu_leixing.setText("提现账户");
                type=1;
            }
        });
        // Selects mode 2: the mirror of the other tab, showing the remark row and hiding the code
        // row, so no code is required or sent.
        ll_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_yinhangka.setTextColor(getResources().getColor(R.color.text_gray));
                view_yinhangka.setVisibility(View.INVISIBLE);
                tv_zhifubao.setTextColor(getResources().getColor(R.color.color_blue));
                view_zhifubao.setVisibility(View.VISIBLE);
                ll_zhifubao_liuyan.setVisibility(View.VISIBLE);
                ll_yanzhengma.setVisibility(View.GONE);
                tv_zhanghu_leixing.setText("支付宝账号");
                type=2;
            }
        });
    }

    @Override
    protected void initDatas() {
        login = MyApplication.getLogin();
        // The balance text comes as-is from the "overage" intent extra. If the extra is missing,
        // getStringExtra returns null and the view shows no text.
        tv_yue.setText(getIntent().getStringExtra("overage"));
        // Registers eh1 here, after login is loaded, because the handler's callbacks may lead to
        // WithDrawals, which reads login.
        myEventHandler();

        String wholeStr = "保障财产，您只能使用本人银行卡";
        // Builds a spannable copy of the notice with the substring "本人" colored text_red, then
        // shows it in textView1.
        StringFormatUtil spanStr = new StringFormatUtil(this,wholeStr,"本人",R.color.text_red).fillColor();
        textView1.setText(spanStr.getResult());
    }

    @Override
    protected void main() {

    }
    
    /**
     * Asks SMSSDK to send a code to the logged-in phone with country code "86". The outcome comes
     * back to eh1 as EVENT_GET_VERIFICATION_CODE.
     */
    private void initMssage(){
        SMSSDK.getVerificationCode("86", login.getPhone(),this);
    }
    
    /**
     * Submits the trimmed code for the logged-in phone. A complete result reaches eh1 as
     * EVENT_SUBMIT_VERIFICATION_CODE, which then runs WithDrawals.
     */
    private void checkCode(){
        SMSSDK.submitVerificationCode("86", login.getPhone(), et_yanzhengma.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK from calling back into this finished activity.
        SMSSDK.unregisterEventHandler(eh1);
        // Cancelling stops onTick from writing to tvLoginConfirmNumber after the activity is gone.
        timer.cancel();
    }
    
    private void myEventHandler() {

        eh1 = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, final Object data) {
                // Each branch posts its work through runOnUiThread, so the Toast and WithDrawals
                // code runs on the main thread whichever thread the SDK reports on.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if(event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WithDrawals();
                            }
                        });
                    }else if(event==SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WithdrawalsActivity.this,"获取验证码成功",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // Expects `data` to be a Throwable whose message is a JSON object. If the cast
                    // or the parse fails, the catch shows the generic failure toast. If parsing
                    // works but status is not above 0 or detail is empty, no toast is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Throwable throwable = (Throwable) data;
                                throwable.printStackTrace();
                                JSONObject object = new JSONObject(throwable.getMessage());
                                String des = object.optString("detail");
                                int status = object.optInt("status");
                                if (status > 0 && !TextUtils.isEmpty(des)) {
                                    Toast.makeText(WithdrawalsActivity.this, des, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (Exception e) {
                                Toast.makeText(WithdrawalsActivity.this,"验证码获取失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    ((Throwable) data).printStackTrace();
                }
            }
        };

        SMSSDK.registerEventHandler(eh1);
    }
    /**
     * Posts the withdrawal to INDEX_WITHDRAW. The same five fields are always sent, and the rest
     * depends on `type`. Any server reply is shown as its "message" toast whether success is true
     * or false. A reply that isn't JSON, or lacks those keys, is only logged.
     */
    private void WithDrawals() {
        // A null login means there is no token, so the user is sent to LoginActivity and this
        // screen closes.
        if (login != null) {
            HttpsUtils httpsUtils=new HttpsUtils(Contants.INDEX_WITHDRAW) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(WithdrawalsActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("======", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            Toast.makeText(WithdrawalsActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WithdrawalsActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
            httpsUtils.addParam("id",login.getRiderid());
            httpsUtils.addParam("token",login.getToken());
            httpsUtils.addParam("withdrawMoney",et_withdrawals_money.getText().toString());
            // The account-name field, which the submit click checks first, is sent as
            // bankCardOwner in both modes.
            httpsUtils.addParam("bankCardOwner",et_zhifubao_zhanghao.getText().toString());
            httpsUtils.addParam("cashNo",et_withdrawals_account.getText().toString());
            // Mode 2 sends withdrawWay "1" plus the remark. Mode 1 sends withdrawWay "3" plus the
            // raw, untrimmed code text as phoneCode.
            if(type==2){
                httpsUtils.addParam("withdrawWay","1");
                httpsUtils.addParam("remark",et_zhifubao_liuyan.getText().toString());
            }else{
                httpsUtils.addParam("withdrawWay","3");
                httpsUtils.addParam("phoneCode",et_yanzhengma.getText().toString());
            }
            // Sends the request. The reply arrives later in onResponse or onError above.
            httpsUtils.clicent();

        } else {
            Toast.makeText(this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public boolean onSendMessage(String s, String s1) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_login_confirm_number:
                // The link is disabled and the countdown starts before the request goes out, so
                // repeated taps can't send more codes until onFinish enables it again.
                if (login!=null){
                    tvLoginConfirmNumber.setEnabled(false);
                    timer.start();
                    getCode();
                }else{
                    Toast.makeText(this,R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
                break;
            case R.id.bt_queding:
                // Checks run in a fixed order: account name, account, amount, each trimmed. Only
                // the first empty one is reported, and nothing is sent until all three are filled.
                if(et_zhifubao_zhanghao.getText().toString().trim().equals("")){
                    Toast.makeText(this,"请输入账户姓名",Toast.LENGTH_LONG).show();
                }else if(et_withdrawals_account.getText().toString().trim().equals("")){
                    Toast.makeText(this,"请输入提现账户",Toast.LENGTH_LONG).show();
                }else if(et_withdrawals_money.getText().toString().trim().equals("")){
                    Toast.makeText(this,"请输入提现金额",Toast.LENGTH_LONG).show();
                }else{
                    // Mode 1 also needs a code of exactly 4 characters. For example, "123" shows
                    // the wrong-code toast, while "1234" goes on to re-read login. This length
                    // check is the only test applied before posting.
                    if(type==1){
                        if(!et_yanzhengma.getText().toString().equals("")){
                            if(et_yanzhengma.getText().toString().length()==4){
                                // Re-reads login from MyApplication so the request uses the
                                // current token rather than the one loaded in initDatas.
                                login = MyApplication.getLogin();
                                if (login != null) {
                                    WithDrawals();
                                }else{
                                    Toast.makeText(this,R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(this,"验证码输入错误",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(this,"请输入验证码",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        // Mode 2 skips the code check entirely. WithDrawals itself handles a null
                        // login by redirecting to LoginActivity.
                        login = MyApplication.getLogin();
                        WithDrawals();
                    }
                }
                break;
        }
    }
    /**
     * Runs for 60000 ms with a tick every 1000 ms. It is created with the activity, so it already
     * exists when onClick and onDestroy use it.
     */
    CountDownTimer timer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45300 ms remaining shows "45s".
            tvLoginConfirmNumber.setText(millisUntilFinished/1000+"s");
        }

        @Override
        public void onFinish() {
            // At the end, the link is enabled again and labeled "重新获取" so another code can be
            // requested.
            tvLoginConfirmNumber.setEnabled(true);
            tvLoginConfirmNumber.setText("重新获取");
        }
    };

    private void getCode() {
        // Validates the stored login phone, not user input. If the check fails, only a toast is
        // shown, and the countdown started by the caller keeps running.
        if(!PhoneFormatCheckUtils.isPhoneLegal(login.getPhone())){
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpsUtils httpsUtils=new HttpsUtils(Contants.GETTIXIANCODE) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(WithdrawalsActivity.this, "网络异常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // Only a successful reply with a message is shown. A failed reply shows
                        // nothing, and unparseable JSON is only logged.
                        if(jsonObject.getString("message")!=null){
                            Toast.makeText(WithdrawalsActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The code request needs only the login phone, sent as loginname.
        httpsUtils.addParam("loginname",login.getPhone());
        httpsUtils.clicent();
    }
}
