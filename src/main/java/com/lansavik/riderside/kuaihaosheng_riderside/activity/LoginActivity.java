/*
 * Logs a rider in with a phone number and an SMS code. Tapping the code text checks for 11
 * characters, starts the shared 60-second countdown and calls getCode, which validates the number
 * and posts it to Contants.LOGIN_GET_CODE. The login button only has a click handler while the
 * agreement box is checked. It calls yzCodeLogin, which posts the number and code to
 * Contants.LOGIN. From the reply it builds a Login, sets the push alias, saves the login through
 * MyApplication, and opens MainActivity. onDestroy cancels the countdown.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.OnSendMessageHandler;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.PhoneFormatCheckUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements OnSendMessageHandler, View.OnClickListener {
    private CommTitleBar title_bar;
    private EditText etLoginPhone, etLoginYanzhengma;
    private TextView tvLoginConfirmNumber, tvProtocol;
    private Button btLogin;
    private CheckBox rbXieyi;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findViewById() {
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
        etLoginPhone = (EditText) findViewById(R.id.et_login_phone);
        etLoginYanzhengma = (EditText) findViewById(R.id.et_login_yanzhengma);
        rbXieyi = (CheckBox) findViewById(R.id.rb_xieyi);
        tvLoginConfirmNumber = (TextView) findViewById(R.id.tv_login_confirm_number);
        // The activity itself handles taps on the code text; onClick tells the views apart by ID.
        tvLoginConfirmNumber.setOnClickListener(this);
        btLogin = (Button) findViewById(R.id.bt_login);
        // The protocol link opens UserProtocolActivity whether or not the agreement box is
        // checked.
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, UserProtocolActivity.class));
            }
        });

    }

    @Override
    protected void intActionBar() {
        title_bar.setTitle("登录");
        title_bar.setLeftView(R.drawable.nav_10, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void initDatas() {
        // btLogin gets no listener anywhere else in this file, so taps do nothing until the box is
        // checked. Unchecking removes the listener again and turns the button gray.
        rbXieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btLogin.setBackgroundResource(R.drawable.shape_button_blue);
                    btLogin.setOnClickListener(LoginActivity.this);
                } else {
                    btLogin.setBackgroundResource(R.drawable.shape_button_gray);
                    btLogin.setOnClickListener(null);
                }
            }
        });
    }


    @Override
    protected void main() {

    }

    @Override
    public boolean onSendMessage(String s, String s1) {
        // Returns false on every call; the codes used here are requested through LOGIN_GET_CODE
        // instead.
        return false;
    }

    /**
     * Counts 60 seconds in 1-second ticks. Integer division gives whole seconds, so 45,800 ms
     * remaining is shown as "45s". When the countdown ends, the text can be tapped again.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvLoginConfirmNumber.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tvLoginConfirmNumber.setEnabled(true);
            tvLoginConfirmNumber.setText("重新获取");
        }
    };

    /**
     * onClick only checks for 11 characters before starting the timer and disabling the view. An
     * 11-character number that fails isPhoneLegal here stops the countdown and frees the view.
     */
    private void getCode() {
        String num = etLoginPhone.getText().toString().trim();
        if (!PhoneFormatCheckUtils.isPhoneLegal(num)) {
            timer.cancel();
            timer.onFinish();
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            // The reply must hold a boolean "success"; if it is missing, getBoolean throws and the
            // catch below only prints the stack trace.
            HttpsUtils uploadUtils = new HttpsUtils(Contants.LOGIN_GET_CODE) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i("======", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        // The server's message is shown whether the code was sent or refused.
                        if (success) {
                            if (jsonObject.getString("message") != null) {
                                Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            // The number is read again from the field here rather than taken from num, so both
            // values match unless the text changes in between.
            uploadUtils.addParam("loginname", etLoginPhone.getText().toString().trim());
            uploadUtils.clicent();
        }
    }

    /**
     * Validates the number itself because onClick only checks that the code field is not empty.
     */
    private void yzCodeLogin() {
        String num = etLoginPhone.getText().toString().trim();
        if (!PhoneFormatCheckUtils.isPhoneLegal(num)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            // A failed request only shows a toast, and the rider can tap the button again.
            HttpsUtils uploadUtils = new HttpsUtils(Contants.LOGIN) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // getString and getInt throw JSONException for a missing key. A
                            // success response missing id, token or workState is dropped without
                            // logging in; a missing name, photoUrl or city is left unset.
                            String userid = jsonObject.getString("id");
                            String token = jsonObject.getString("token");
                            String name = jsonObject.optString("name", null);
                            String photoUrl = jsonObject.optString("photoUrl", null);
                            String city = jsonObject.optString("city", null);
                            int workState = jsonObject.getInt("workState");
                            if (userid != null && token != null) {
                                Login login = new Login(userid, token);
                                login.setPhone(etLoginPhone.getText().toString().trim());
                                // Name and photo URL are set only as a pair. A reply with a name
                                // but no photoUrl leaves both unset on the Login.
                                if (name != null && photoUrl != null) {
                                    login.setName(name);
                                    login.setPhotoUrl(photoUrl);
                                }
                                if (city != null) {
                                    login.setCity(city);
                                }
                                // workState comes from the getInt above, so a reply that reaches
                                // this line always has it.
                                login.setOpen(workState);

                                // userid must be a decimal integer string: the parsed number is
                                // the int argument and the raw string is the alias.
                                JPushInterface.setAlias(LoginActivity.this, Integer.parseInt(userid), userid);
                                JPushInterface.resumePush(LoginActivity.this);
                                // The login is stored before MainActivity opens and this screen
                                // finishes.
                                MyApplication.saveLogin(login);

                                intentActivity(LoginActivity.this, MainActivity.class, null);
                                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            if (jsonObject.getString("message") != null) {
                                Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Phone number and code are both trimmed, matching the checks in onClick and above.
            uploadUtils.addParam("loginname", etLoginPhone.getText().toString().trim());
            uploadUtils.addParam("phoneCode", etLoginYanzhengma.getText().toString().trim());
            uploadUtils.clicent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the text view after the activity is destroyed.
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_confirm_number:
                // Only the length is checked here, and the view is disabled before the timer
                // starts. A second tap therefore cannot restart the countdown, unless getCode
                // rejects the number and frees the view.
                if (etLoginPhone.getText().toString().trim().length() == 11) {
                    tvLoginConfirmNumber.setEnabled(false);
                    timer.start();
                    getCode();
                } else {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_login:
                // Whitespace-only input counts as empty, so no login request is sent for it.
                if (!etLoginYanzhengma.getText().toString().trim().equals("")) {
                    yzCodeLogin();
                } else {
                    Toast.makeText(LoginActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
