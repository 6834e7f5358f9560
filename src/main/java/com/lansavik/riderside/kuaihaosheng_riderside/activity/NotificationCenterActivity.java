/*
 * Shows the rider's notices. main sets up a vertical list with its adapter, and initDatas posts
 * the rider id, token and page number to the notice endpoint. A status of 1 means the msg field
 * carries a JSON array, which Gson turns into NotificationCenter items for the adapter. A status
 * of 5 opens the login screen with a timeout toast, and any other status is ignored. The response
 * handler uses the adapter that main creates, so main must have run before a response is handled.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.adapter.NotificationCentetAdapter;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.NotificationCenter;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCenterActivity extends BaseFragmentActivity {

    private CommTitleBar titleBar;

    private RecyclerView rv_notification;
    private NotificationCentetAdapter adapter;
    //通知中心内容
    private ArrayList<NotificationCenter> myNotifications;

    //登录实体
    private Login login = MyApplication.getLogin();
    /**
     * Sent as the page parameter; nothing in this class moves it off 1.
     */
    private int pageNum = 1;
    @Override
    protected void bindViews() {
            setContentView(R.layout.activity_notification_center);
    }

    @Override
    protected void findViewById() {
            titleBar = (CommTitleBar) findViewById(R.id.title_bar);
            rv_notification = (RecyclerView) findViewById(R.id.rv_notification);

    }

    @Override
    protected void intActionBar() {
        titleBar.setTitle("通知中心");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
        @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        //公告查询
        HttpsUtils httpUtils = new HttpsUtils(Contants.NOTICE) {
            @Override
            public void onError(Call call, Exception e, int id) {
               Toast.makeText(NotificationCenterActivity.this,"网络异常",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======",response);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 1){
                        // msg holds the notice array as a JSON string, so it is read as a string
                        // and then parsed a second time.
                        String msg = object.getString("msg");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds NotificationCenter objects rather than generic maps.
                        Type type = new TypeToken<ArrayList<NotificationCenter>>(){}.getType();
                        myNotifications = gson.fromJson(msg, type);
                        adapter.setDatas(myNotifications);
                    }else if(status == 5){
                        // Status 5 is handled as an expired login: the login screen is opened with
                        // no extra parameters.
                        intentActivity(NotificationCenterActivity.this,LoginActivity.class,null);
                        Toast.makeText(NotificationCenterActivity.this,"登录超时，请重新登录",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        //用户id
        httpUtils.addParam("rid",login.getRiderid());
        //令牌ID
        httpUtils.addParam("token",login.getToken());
        //分页
        httpUtils.addParam("page",String.valueOf(pageNum));
        httpUtils.clicent();
    }


    @Override
    protected void main() {
        //初始化适配器
        initRecyclerView();
    }

    /**初始化适配器*/
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_notification.setLayoutManager(layoutManager);
        adapter = new NotificationCentetAdapter(this);
        rv_notification.setAdapter(adapter);
    }
}
