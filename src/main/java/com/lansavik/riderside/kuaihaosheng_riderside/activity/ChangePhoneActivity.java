/*
 * Lets a logged-in rider move the account to a new phone number, using two requests from the same
 * form. Tapping the get-code text sends the number to request a verification code, and the bind
 * button sends the number plus the code. Both requests go through send, which adds the rider id
 * and token from the saved login. Only a successful bind writes the new number into the saved
 * login and closes the page.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.PhoneFormatCheckUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号：验证码发到新手机号，绑定成功后保存的登录信息改用新手机号
 */
public class ChangePhoneActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitleBar title_bar;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private Button bt_bind;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void findViewById() {
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        bt_bind = (Button) findViewById(R.id.bt_bind);
        bt_bind.setOnClickListener(this);
    }

    @Override
    protected void intActionBar() {
        title_bar.setTitle("更换手机号");
        title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void main() {

    }

    /**
     * Both clicks pass the same checks in a fixed order: phone format first, then a saved login,
     * and only then which view was tapped. So a bad number or a missing login also blocks the code
     * request. Example: tapping bind with a valid number and an empty code shows the fill-in-code
     * prompt and sends nothing.
     */
    @Override
    public void onClick(View v) {
        String phone = et_phone.getText().toString().trim();
        Login login = MyApplication.getLogin();
        if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
            Toast(this, "请输入正确的手机号码");
        } else if (login == null) {
            ToastUtil.showToast(this, R.string.token_yan_zheng_shi_bai);
        } else if (v.getId() == R.id.tv_get_code) {
            send(Contants.GET_MOBILE, login, phone, null);
        } else if (et_code.getText().toString().trim().equals("")) {
            Toast(this, "请填写验证码");
        } else {
            send(Contants.CHANGE_MOBILE, login, phone, et_code.getText().toString().trim());
        }
    }

    /**
     * code 为 null 时请求验证码，否则绑定新手机号
     */
    private void send(String url, final Login login, final String phone, final String code) {
        HttpsUtils httpsUtils = new HttpsUtils(url) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(ChangePhoneActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie);
            }

            @Override
            public void onResponse(String response, int id) {
                // The server's msg is shown for every reply that parses, whether or not it
                // succeeded. Status 1 with a non-null code is the only case that changes stored
                // data.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast(ChangePhoneActivity.this, jsonObject.optString("msg"));
                    if (jsonObject.getInt("status") == 1 && code != null) {
                        // login is the copy that onClick read from preferences, so the new phone
                        // takes effect only once saveLogin writes it back.
                        login.setPhone(phone);
                        MyApplication.saveLogin(login);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        httpsUtils.addParam("rid", login.getRiderid());
        httpsUtils.addParam("token", login.getToken());
        httpsUtils.addParam("mobile", phone);
        // Only the bind request carries a code parameter; the code request sends rid, token and
        // mobile alone.
        if (code != null) {
            httpsUtils.addParam("code", code);
        }
        httpsUtils.clicent();
    }
}
