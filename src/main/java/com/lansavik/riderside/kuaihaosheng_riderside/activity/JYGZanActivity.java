/*
 * Shows a titled screen with only a back button, reusing the activity_guize layout. Unlike
 * GuiZeActivity it loads nothing into that layout's WebView, and initDatas and main are empty.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.view.View;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;

public class JYGZanActivity extends BaseFragmentActivity {
    private CommTitleBar title_bar;

    @Override
    protected void bindViews() {
        // The layout is shared with GuiZeActivity, so findViewById below relies on it containing a
        // view with the title_bar id.
        setContentView(R.layout.activity_guize);
    }

    @Override
    protected void findViewById() {
        title_bar=(CommTitleBar)findViewById(R.id.title_bar);
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void intActionBar() {
        title_bar.setTitle("给快好省点赞");
        title_bar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected void main() {
    }
}
