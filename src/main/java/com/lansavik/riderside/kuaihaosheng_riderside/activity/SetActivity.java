/*
 * Settings page with two entries. Tapping contact-support or like-us opens the matching activity
 * through intentActivity with no extras. The page loads no data, so initDatas and main stay empty,
 * and the back icon finishes it.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.view.View;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;

/**
 * 设置：联系客服、给我们点赞
 */
public class SetActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitleBar title_bar;
    private TextView tv_lianxi_kefu;
    private TextView tv_dianzan;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_set);
    }

    @Override
    protected void findViewById() {
        title_bar = (CommTitleBar) findViewById(R.id.title_bar);
        tv_lianxi_kefu = (TextView) findViewById(R.id.tv_lianxi_kefu);
        tv_lianxi_kefu.setOnClickListener(this);
        tv_dianzan = (TextView) findViewById(R.id.tv_dianzan);
        tv_dianzan.setOnClickListener(this);
    }

    @Override
    protected void intActionBar() {
        title_bar.setTitle("设置");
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

    @Override
    public void onClick(View v) {
        // Both text views use this activity as their listener, set in findViewById, so this method
        // dispatches on the clicked view id. Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_lianxi_kefu:
                // With null extras, intentActivity starts the activity with a bare intent.
                intentActivity(this, LinXiKeFuActivity.class, null);
                break;
            case R.id.tv_dianzan:
                intentActivity(this, JYGZanActivity.class, null);
                break;
        }
    }
}
