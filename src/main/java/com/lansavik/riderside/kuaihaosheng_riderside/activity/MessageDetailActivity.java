/*
 * Shows one message's detail page in a WebView. The "tid" extra read in initDatas is sent with the
 * stored rider id and token to the USER_JUMP_HTML endpoint. On status 1, the response's msg field
 * is loaded into the WebView as a URL. Status 9 sends the user to LoginActivity and closes this
 * screen, and a network error shows a toast. These methods override BaseFragmentActivity hooks,
 * and initData relies on tid having been read by initDatas before main calls it.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.MessageDetailBean;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseFragmentActivity {

    private CommTitleBar tbMessageDetail;
    private WebView wbMessageDetail;
    private String tid;
    private String type;
    /**
     * Read once when the activity object is created, so a login saved later during this screen's
     * life is not seen here.
     */
    private Login loginModle = MyApplication.getLogin();


    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    protected void findViewById() {
        tbMessageDetail = (CommTitleBar) findViewById(R.id.tb_message_detail);
        wbMessageDetail = (WebView) findViewById(R.id.wb_message_detail);
    }

    @Override
    protected void intActionBar() {
        tbMessageDetail.setTitle("消息详情");
        tbMessageDetail.setLeftView(R.mipmap.img_icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // tid is null when the launching Intent has no "tid" extra, and it is then passed to
        // addParam as it is.
        tid = getIntent().getStringExtra("tid");
    }

    @Override
    protected void main() {
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initData() {
        // The loading dialog is shown before the login check, so every path below has to close it:
        // the else branch, onError and onResponse.
        showDialog();
        // With no stored login, no request is sent and the dialog closes again.
        if (loginModle != null) {
            HttpsUtils httpUtils = new HttpsUtils(Contants.USER_JUMP_HTML) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hideDialog();
                    Toast(MessageDetailActivity.this, getString(R.string.qing_jian_cha_nin_de_wang_luo_lian_jie));
                }

                @Override
                public void onResponse(String response, int id) {
                    hideDialog();
                    Log.i("messageDetail", "onResponse: " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws JSONException when "status" is missing or not a number;
                        // the catch below only logs it and the page stays blank.
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            Gson gson = new Gson();
                            MessageDetailBean messageDetailBean = gson.fromJson(response, MessageDetailBean.class);
                            // Gson maps the whole response onto MessageDetailBean only to read
                            // msg, which is used here as the URL to load.
                            wbMessageDetail.loadUrl(messageDetailBean.getMsg());
                        } else if (status == 9) {
                            Toast(MessageDetailActivity.this, getString(R.string.token_yan_zheng_shi_bai));
                            startActivity(new Intent(MessageDetailActivity.this, LoginActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            httpUtils.addParam("tid", tid);
            httpUtils.addParam("rid", loginModle.getRiderid());
            httpUtils.addParam("token", loginModle.getToken());
            httpUtils.clicent();
        } else {
            hideDialog();
        }
    }

}
