/*
 * Shows the rider protocol. After the base class sets the shared rule-page layout and the title
 * bar, main loads a fixed address from Contants into the web view. The back icon finishes the
 * activity.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.view.View;
import android.webkit.WebView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;

/**
 * 骑手协议：在 WebView 中加载协议页面
 */
public class UserProtocolActivity extends BaseFragmentActivity {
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
        title_bar.setTitle("骑手协议");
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
        // main runs last in the base onCreate sequence, after findViewById, so wb_help_center is
        // already bound here.
        wb_help_center.loadUrl(Contants.SENDER_XIEYI);
    }
}
