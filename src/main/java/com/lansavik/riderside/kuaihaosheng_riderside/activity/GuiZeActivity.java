/*
 * Shows the rules page by loading the JUMPHTML address into a WebView, and frees that WebView when
 * the activity is destroyed. main calls getData, whose null check skips loading when the layout
 * has no view with the wb_help_center id.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.view.View;
import android.webkit.WebView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.adapter.GuiZeAdapter;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;

public class GuiZeActivity extends BaseFragmentActivity {
    private CommTitleBar title_bar;
    private GuiZeAdapter guiZeAdapter;
    private WebView wb_help_center;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_guize);
    }

    @Override
    protected void findViewById() {
        title_bar=(CommTitleBar)findViewById(R.id.title_bar);
        // findViewById returns null, not an error, when the id is absent from the inflated layout.
        // That is why getData checks the field before loading.
        wb_help_center=(WebView)findViewById(R.id.wb_help_center);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void intActionBar() {
        title_bar.setTitle("规则说明");
        title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected void main() {
       getData();
    }

    /**
     * 在 WebView 中加载规则说明页面
     */
    private void getData(){
        if (wb_help_center!=null){
            wb_help_center.loadUrl(Contants.JUMPHTML);
        }
    }


    /**
     * Calls destroy so the WebView releases its resources together with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        wb_help_center.destroy();
    }
}
