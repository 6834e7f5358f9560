/*
 * Lets a logged-in rider file a complaint against either a shop or a staff member and posts it to
 * the complaints endpoint. Two clickable rows work as a radio pair. onClick swaps their check
 * icons, changes the name field's hint and records the choice in select. The title bar's submit
 * action requires a non-empty name. Save then reads the stored login, sends rider id, token, name
 * and reason, and closes the screen only when the server's JSON reports success.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainActivity extends BaseActivity implements View.OnClickListener {
    private CommTitleBar tbComplain;
    private RelativeLayout rlShop,rlJyg;
    private ImageView ivShop,ivJyg;
    private EditText etShopName,etShopPhone,etReason;
    private HttpsUtils httpsUtils=null;
    /**
     * Which target is chosen: 1 for the shop row, 2 for the staff row. Save uses it to tag the
     * submitted name.
     */
    private int select=1;//第一个默认选中

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_complain);
    }

    @Override
    protected void findViewById() {
        tbComplain=(CommTitleBar)findViewById(R.id.tb_activity_complain);
        rlShop=(RelativeLayout)findViewById(R.id.rl_activity_complain_shop);
        rlJyg=(RelativeLayout)findViewById(R.id.rl_activity_complain_jyg);
        ivShop=(ImageView)findViewById(R.id.iv_activity_complain_shop);
        ivJyg=(ImageView)findViewById(R.id.iv_activity_complain_jyg);
        etShopName=(EditText)findViewById(R.id.et_activity_complain_shop_name);
        etShopPhone=(EditText)findViewById(R.id.et_activity_complain_shop_phone);
        etReason=(EditText)findViewById(R.id.et_activity_complain_shop_reason);
        rlShop.setOnClickListener(this);
        rlJyg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Needs findViewById to have run first so both icons exist. It shows the shop row as
        // selected, matching the default of select = 1.
        ivShop.setImageResource(R.drawable.ico_xuanzhong_2);
        ivJyg.setImageResource(R.drawable.ico_xuanzhong_1);
        select=1;
    }

    @Override
    protected void initActionBar() {
        tbComplain.setTitle("投诉举报");
        tbComplain.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tbComplain.setRight2Text("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required, and the reason may be empty. The raw length counts
                // spaces, so a name of only spaces passes this check and is sent as an empty
                // string after trim in Save.
                if(etShopName.getText().length()!=0){
                    Save();
                }else{
                    Toast.makeText(ComplainActivity.this, "提交信息不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id are ignored. Each branch sets both icons, so exactly one row
        // shows as selected.
        switch (v.getId()){
            case R.id.rl_activity_complain_shop:
                ivShop.setImageResource(R.drawable.ico_xuanzhong_2);
                ivJyg.setImageResource(R.drawable.ico_xuanzhong_1);
                etShopName.setHint("请输入商家名称（必填）");
                select=1;
                break;
            case R.id.rl_activity_complain_jyg:
                ivShop.setImageResource(R.drawable.ico_xuanzhong_1);
                ivJyg.setImageResource(R.drawable.ico_xuanzhong_2);
                etShopName.setHint("请输入工作人员名称（必填）");
                select=2;
                break;
        }
    }

    /**
     * 提交投诉
     */
    private void Save() {
        // The dialog is shown before the login lookup. Both network callbacks below and the
        // no-login branch hide it again.
        showDialog();
        Login login= MyApplication.getLogin();
        if(login!=null){
            // A new request object is built for each submission and kept in httpsUtils. Its
            // callbacks close over this activity, so a success can finish the screen from inside
            // the response handler.
            httpsUtils=new HttpsUtils(Contants.COMPLAINS) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    hideDialog();
                    Toast.makeText(ComplainActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    hideDialog();
                    try {
                        JSONObject json=new JSONObject(response);
                        boolean success=json.getBoolean("success");
                        // getBoolean throws JSONException when "success" is missing or not a
                        // boolean, and that lands in the catch below. The dialog is already
                        // hidden, no message is shown and the screen stays open.
                        if(!success){
                            Toast.makeText(ComplainActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(ComplainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            httpsUtils.addParam("id", login.getRiderid());
            httpsUtils.addParam("token", login.getToken());
            // With select 2 the trimmed name gets a suffix, so the input "ABC" is sent as
            // "ABC(工作人员)". With select 1 it is sent trimmed and unchanged.
            if(select==2){
                httpsUtils.addParam("shopName",etShopName.getText().toString().trim()+"(工作人员)");
            }else{
                httpsUtils.addParam("shopName",etShopName.getText().toString().trim());
            }
            httpsUtils.addParam("msg",etReason.getText().toString().trim());
            // All parameters must be added before this call, which sends the request.
            httpsUtils.clicent();
        }else{
            hideDialog();
            Toast.makeText(this, R.string.token_yan_zheng_shi_bai, Toast.LENGTH_SHORT).show();
        }
    }
}
