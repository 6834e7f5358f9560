/*
 * Shows a rules-description screen with a title bar whose back icon closes it. Two text rows each
 * open another screen through the base class's intentActivity, passing null as the last argument.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.view.View;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;

public class RuleDescriptionActivity extends BaseFragmentActivity {
    private CommTitleBar titleBar;
    private TextView tv_qishi_shuoming;
    private TextView tv_tixian_shuoming;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_rule_description);
    }

    @Override
    protected void findViewById() {
        // All three views must be found before intActionBar and initDatas use them.
        titleBar= (CommTitleBar) findViewById(R.id.title_bar);
        tv_qishi_shuoming= (TextView) findViewById(R.id.tv_qishi_shuoming);
        tv_tixian_shuoming= (TextView) findViewById(R.id.tv_tixian_shuoming);
    }

    @Override
    protected void intActionBar() {
        titleBar.setTitle("规则说明");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuleDescriptionActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDatas() {

        // The first row opens QiShiGuanLiActivity and the second opens TiXianShuoMingActivity;
        // this screen stays underneath.
        tv_qishi_shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentActivity(RuleDescriptionActivity.this,QiShiGuanLiActivity.class,null);
            }
        });
        tv_tixian_shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentActivity(RuleDescriptionActivity.this,TiXianShuoMingActivity.class,null);
            }
        });

    }

    @Override
    protected void main() {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
