/*
 * Lets the rider submit a work city. The update button sends the trimmed text of tvCity, with the
 * stored rider id and token, to MODIFY_CITY. The response status then chooses the outcome: 1 shows
 * success and closes the screen, 0 shows failure, and 5 shows a token failure and clears the
 * stored login. Network errors show a toast asking the user to check the connection.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//修改城市
public class ModifyCityActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommTitleBar tbModifyCity;
    private RelativeLayout rlCity;
    private TextView tvCity;
    private Button btnUpdate;

    /**
     * Replaced by a new request object on each update tap that passes the non-empty check.
     */
    private HttpsUtils httpsUtils = null;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_modify_city);
    }

    @Override
    protected void findViewById() {
        tbModifyCity = (CommTitleBar) findViewById(R.id.tb_activity_modify_city);
        rlCity = (RelativeLayout) findViewById(R.id.rl_activity_modify_city);
        tvCity = (TextView) findViewById(R.id.tv_activity_modify_city_city);
        btnUpdate = (Button) findViewById(R.id.btn_activity_modify_city_update);

        btnUpdate.setOnClickListener(this);
        rlCity.setOnClickListener(this);
    }

    @Override
    protected void intActionBar() {
        tbModifyCity.setTitle("工作城市");
        tbModifyCity.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_modify_city:
                break;
            case R.id.btn_activity_modify_city_update:
                // Length is checked before trimming, so text made only of spaces passes here and
                // is sent as an empty city after trim below.
                if (tvCity.getText().length() != 0) {
                    httpsUtils = new HttpsUtils(Contants.MODIFY_CITY) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(ModifyCityActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                // A status other than 0, 1 or 5 is ignored with no message. A
                                // missing or non-numeric status raises JSONException, which is
                                // only logged.
                                if (status == 0) {
                                    Toast.makeText(ModifyCityActivity.this, "城市更换失败", Toast.LENGTH_SHORT).show();
                                } else if (status == 1) {
                                    Toast.makeText(ModifyCityActivity.this, "城市更换成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if (status == 5) {
                                    Toast.makeText(ModifyCityActivity.this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
                                    // Status 5 clears the stored login but, unlike status 1, does
                                    // not close this screen.
                                    MyApplication.saveLogin(null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // The login is read at click time, not at creation. When it is null, the
                    // request object is built but never sent and no message is shown.
                    Login l = MyApplication.getLogin();
                    if (l != null) {
                        httpsUtils.addParam("rid",l.getRiderid());
                        httpsUtils.addParam("token", l.getToken());
                        httpsUtils.addParam("city", tvCity.getText().toString().trim());
                        httpsUtils.clicent();
                    }
                } else {
                    Toast.makeText(this, "请选择您的工作城市", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
