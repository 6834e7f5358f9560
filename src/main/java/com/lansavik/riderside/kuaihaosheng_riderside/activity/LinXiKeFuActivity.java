/*
 * Shows the "联系客服" screen: it inflates activity_guize, sets the title, and uses a back icon that
 * finishes the activity. No data is loaded and no requests are made.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.view.View;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;

public class LinXiKeFuActivity extends BaseFragmentActivity {
    private CommTitleBar title_bar;

    @Override
    protected void bindViews() {
        // The visible content comes entirely from the activity_guize layout.
        setContentView(R.layout.activity_guize);
    }
    @Override
    protected void findViewById() {
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
    }
    @Override
    protected void intActionBar() {
        title_bar.setTitle("联系客服");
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
}
