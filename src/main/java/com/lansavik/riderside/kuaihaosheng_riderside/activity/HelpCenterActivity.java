/*
 * Help menu with three entries. Rule explanation opens GuiZeActivity, complaint opens
 * ComplainActivity, and contact-customer places a phone call. All three text rows share this
 * activity as their click listener, and onClick picks the action by view id.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {
    private CommTitleBar tbHelpCenter;
    private TextView tvRuleExplain,tvComplain,tvContactCustomer;
    /**
     * Shared by the two navigation branches, and each of those clicks replaces it with a fresh
     * Intent.
     */
    private Intent intent=null;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_help_center);
    }

    @Override
    protected void findViewById() {
        tbHelpCenter=(CommTitleBar)findViewById(R.id.tb_activity_help_center);
        tvRuleExplain=(TextView)findViewById(R.id.tv_activity_help_center_rule_explain);
        tvComplain=(TextView)findViewById(R.id.tv_activity_help_center_complain);
        tvContactCustomer=(TextView)findViewById(R.id.tv_activity_help_contact_customer);
        tvRuleExplain.setOnClickListener(this);
        tvContactCustomer.setOnClickListener(this);
        tvComplain.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initActionBar() {
        tbHelpCenter.setTitle("帮助中心");
        tbHelpCenter.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_activity_help_center_rule_explain:
                intent=new Intent(this,GuiZeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_activity_help_center_complain:
                intent=new Intent(this,ComplainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_activity_help_contact_customer:
                // ACTION_CALL dials the fixed number straight away rather than opening the dialer,
                // so it depends on the CALL_PHONE permission.
                Intent intent1=new Intent(Intent.ACTION_CALL, Uri.parse("tel:00000000000"));
                // checkSelfPermission returns PERMISSION_GRANTED only when the permission is
                // already held, and starting ACTION_CALL without it throws SecurityException. If
                // the permission is not held, a toast asks the user to check the call permission
                // instead.
                if(ActivityCompat.checkSelfPermission(HelpCenterActivity.this, Manifest.permission.CALL_PHONE)==PackageManager.PERMISSION_GRANTED){
                    startActivity(intent1);
                }else{
                    Toast.makeText(this, "请检查打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }


    }
}
