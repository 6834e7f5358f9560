/*
 * Shows the withdrawal rules. Instead of a fixed address, main asks the server for the page
 * address through HttpsUtils and, on success, loads the returned text into the web view. It reuses
 * the shared rule-page layout, and the back icon finishes the activity.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现说明：向服务器取提现规则页面的地址并加载
 */
public class TiXianShuoMingActivity extends BaseFragmentActivity {
    private CommTitleBar title_bar;
    private WebView wb_help_center;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_guize);
    }

    @Override
    protected void findViewById() {
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
        wb_help_center = (WebView) findViewById(R.id.wb_help_center);
    }

    @Override
    protected void intActionBar() {
        title_bar.setTitle("提现说明");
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
        getData();
    }

    /**
     * The request is asynchronous. The web view stays blank until a successful reply arrives, and
     * stays blank if the request fails.
     */
    private void getData() {
        HttpsUtils httpUtils = new HttpsUtils(Contants.JUMPHTML) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("tixian_shuoming", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The page address comes in the msg field and is loaded only when status is 1.
                    // A reply that is not JSON or has no status field lands in the catch and is
                    // ignored.
                    if (jsonObject.getInt("status") == 1) {
                        wb_help_center.loadUrl(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        httpUtils.addParam("category", "6");
        httpUtils.clicent();
    }
}
