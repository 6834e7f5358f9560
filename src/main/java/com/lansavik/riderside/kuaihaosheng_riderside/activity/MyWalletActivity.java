/*
 * Shows the rider's wallet: a balance, a paged list of wallet entries, and a button that opens the
 * withdrawal screen. Each onResume resets the page counter to 1 and sends two requests with the
 * rider id and token from the shared login: one for the balance and one for a page of entries. The
 * entries request is reused for retries and further pages through a load-more wrapper around the
 * list adapter. pageNum is the state they share: a page-1 response replaces the list, later pages
 * are appended, and each successful response moves pageNum on by one.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.adapter.MyWalletAdapter;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.MyWalletDetails;
import com.lansavik.riderside.kuaihaosheng_riderside.loadmore.LoadMoreWrapper;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseFragmentActivity {

    private CommTitleBar titleBar;
    private TextView tv_yue;

    private RecyclerView rv_wallet_detailed;
    private MyWalletAdapter adapter;
    private Button bt_tixian;
    //我的钱包明细
    private MyWalletDetails myWalletDetails;

    /**
     * Wraps adapter to add a load-more footer; this wrapper, not adapter, is set on the
     * RecyclerView, so list refreshes go through it.
     */
    private LoadMoreWrapper mLoadMoreWrapper;

    //登录实体
    private Login login = MyApplication.getLogin();
    /**
     * Next page to ask the details endpoint for; reset to 1 in onResume and advanced only after a
     * successful details response.
     */
    private int pageNum = 1;
    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_my_wallet);
    }

    @Override
    protected void findViewById() {
        titleBar = (CommTitleBar) findViewById(R.id.title_bar);
        tv_yue = (TextView) findViewById(R.id.tv_yue);

        bt_tixian = (Button) findViewById(R.id.bt_tixian);
    }

    @Override
    protected void intActionBar() {
        titleBar.setTitle("我的钱包");
        titleBar.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        //创建明细列表
        initRecyclerView();
        //提现
        bt_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the balance under the key "overage" as the text tv_yue shows at the
                // moment of the tap, not as a parsed number.
                Map<String,String> map = new HashMap<String,String>();
                map.put("overage",tv_yue.getText().toString());
                intentActivity(MyWalletActivity.this,WithdrawalsActivity.class,map);
            }
        });
    }


    @Override
    protected void main() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here makes each return to the screen reload from the first page, so the first
        // response replaces the rows instead of appending to them.
        pageNum = 1;
        initData();
    }

    private void initData(){
        //查看我的钱包余额
        HttpsUtils httpUtils = new HttpsUtils(Contants.WALLET) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyWalletActivity.this,"网络异常",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");
                    if (success){
                        String data = object.getString("data");
                        if (data!=null){
                            //钱包余额
                            tv_yue.setText(data);
                        }
                    }else{
                        // On failure the server's message is shown; a response without success or
                        // message throws JSONException, which is only printed.
                        Toast(MyWalletActivity.this,""+object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        //用户ID
        httpUtils.addParam("id",login.getRiderid());
        //令牌
        httpUtils.addParam("token",login.getToken());
        httpUtils.clicent();

        //获取钱包明细
        getMingXi();
    }

    /**
     * 获取钱包明细
     */
    private void getMingXi(){
        HttpsUtils httpsUtils = new HttpsUtils(Contants.WALLET_DETAIL) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyWalletActivity.this,"网络异常",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======",response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");
                    if (success){
                        // The whole response is mapped onto MyWalletDetails; its data list is what
                        // the adapter shows and what onLoadMore checks.
                        myWalletDetails = new Gson().fromJson(response,MyWalletDetails.class);
                        // Example: after onResume pageNum is 1, so the first response replaces the
                        // rows and pageNum becomes 2; a load-more then asks for page 2, appends
                        // its rows, and leaves pageNum at 3.
                        if (pageNum == 1) {
                            adapter.setData(myWalletDetails.getData());
                        }else{
                            adapter.addData(myWalletDetails.getData());
                        }

                        mLoadMoreWrapper.notifyDataSetChanged();
                        pageNum++;
                    }
                    // Runs whether success is true or false, so the footer leaves its loading
                    // state after any response that parses; a JSONException skips it.
                    mLoadMoreWrapper.showLoadComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        //用户ID
        httpsUtils.addParam("id",login.getRiderid());
        //令牌
        httpsUtils.addParam("token",login.getToken());
        //分页
        httpsUtils.addParam("page",String.valueOf(pageNum));
        httpsUtils.clicent();
    }

    /**
     * 创建明细列表
     */
    private void initRecyclerView() {
        // The list view is looked up here rather than in findViewById, so this needs the layout
        // from bindViews to be set already.
        rv_wallet_detailed = (RecyclerView) findViewById(R.id.rv_wallet_detailed);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_wallet_detailed.setLayoutManager(layoutManager);
        adapter = new MyWalletAdapter(this);

        mLoadMoreWrapper = new LoadMoreWrapper(this,adapter);
        //重试与加载更多回调
        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {

            @Override
            public void onRetry() {
                // Retry resends the current pageNum, which a failed attempt did not advance.
                getMingXi();
            }

            @Override
            public void onLoadMore() {
                // Asks for another page only when the last parsed response held 50 or more
                // entries; with fewer, the footer is marked complete and no request is sent. Reads
                // myWalletDetails, which is first assigned by a successful details response.
                if (myWalletDetails.getData()!=null && myWalletDetails.getData().size()>=50){
                    getMingXi();
                }else{
                    //显示加载更多完成状态
                    mLoadMoreWrapper.showLoadComplete();
                }
            }
        });

        rv_wallet_detailed.setAdapter(mLoadMoreWrapper);
        //显示加载更多完成状态
        mLoadMoreWrapper.showLoadComplete();
    }

}
