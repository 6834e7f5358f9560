/*
 * Collects free-text feedback from a logged-in rider and posts it to the feedback endpoint.
 * Tapping the commit button checks that the text is non-empty, shows the progress dialog and calls
 * Commit. Commit builds the request with its callbacks, then adds the rider id, token and trimmed
 * message from the stored login and sends it. The server's JSON "success" flag decides between a
 * thank-you toast that closes the screen and a failure toast, and every exit path hides the dialog
 * again.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.adapter.FeedbackAdapter;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseFragmentActivity implements View.OnClickListener {
    private CommTitleBar tbFeedback;
    private EditText etContent;
    private Button btnCommit;

    private final int MAX_SELECT=4;

    private RelativeLayout rlFeedback;
    private HttpsUtils httpsUtils=null;

    private FeedbackAdapter adapter=null;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void findViewById() {
        tbFeedback=(CommTitleBar)findViewById(R.id.tb_activity_feedback);
        etContent=(EditText)findViewById(R.id.et_activity_feedback_content);
        btnCommit=(Button)findViewById(R.id.btn_activity_feedback_commit);
        btnCommit.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void intActionBar() {
        tbFeedback.setTitle("意见反馈");
        tbFeedback.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected void main() {

    }

    private void Commit(){
        // The request and its callbacks are created before the login check. If no login is stored,
        // the request is built but never sent.
        httpsUtils=new HttpsUtils(Contants.FEEDBACK) {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideDialog();
                Toast.makeText(FeedBackActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                hideDialog();
                // A response that is not JSON or lacks a boolean "success" throws JSONException.
                // The exception is only printed, so the screen stays open with no message to the
                // user.
                try {
                    JSONObject json=new JSONObject(response);
                    boolean success=json.getBoolean("success");
                    if(success){
                        Toast.makeText(FeedBackActivity.this, "感谢您的真诚意见，我们将谨慎处理", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Login login= MyApplication.getLogin();
        if(login!=null){
            httpsUtils.addParam("id",login.getRiderid());
            httpsUtils.addParam("token",login.getToken());
            httpsUtils.addParam("msg",etContent.getText().toString().trim());
            httpsUtils.clicent();
        }else{
            hideDialog();
            // This calls the inherited Toast helper with a context and text, not
            // android.widget.Toast directly.
            Toast(this, "登录超时");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_activity_feedback_commit:
                // The length counts whitespace, so text of only spaces passes here and is sent
                // empty after trim. showDialog runs before Commit because every branch of Commit
                // and its callbacks hides the dialog.
                if(etContent.getText().length()!=0){
                    showDialog();
                    Commit();
                }else{
                    Toast.makeText(this, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
