/*
 * Lists the rider's past orders page by page. initDatas sends the rider id, token and current
 * pageNum to MY_WORK. Each successful response replaces the adapter's data on page 1, or is
 * appended on later pages, and then pageNum moves on. initRecyclerView wraps the adapter in a
 * LoadMoreWrapper whose load-more and retry callbacks call initDatas again. The count of date
 * entries in the last page, kept in num, decides whether another page is fetched.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.adapter.MyTaskFirstAdapter;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.MyTask;
import com.lansavik.riderside.kuaihaosheng_riderside.loadmore.LoadMoreWrapper;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//历史订单
public class MyTaskActivity extends BaseFragmentActivity {

    private CommTitleBar tbMyTask;
    private RecyclerView rvMyTask;
    private ArrayList<MyTask> myTasks  = new ArrayList<>();
    private MyTaskFirstAdapter adapter = null;

    /**
     * initDatas reads the rider id and token from this login on every page request.
     */
    private Login login = MyApplication.getLogin();

    /**
     * Page number for the next request. It starts at 1 and advances only after a successful
     * response, so a failed or retried request asks for the same page again.
     */
    private int pageNum = 1;

    private LoadMoreWrapper mLoadMoreWrapper;

    /**
     * Entry count of the most recent successful page. It stays 0 until a page arrives, so
     * onLoadMore does not request anything before the first page has loaded.
     */
    private int num = 0;

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_my_task);
    }

    @Override
    protected void findViewById() {
        tbMyTask = (CommTitleBar) findViewById(R.id.tb_activity_my_task);
        rvMyTask = (RecyclerView) findViewById(R.id.rv_activity_my_task);
    }

    @Override
    protected void intActionBar() {
        tbMyTask.setTitle("历史订单");
        tbMyTask.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // The callbacks below use adapter and mLoadMoreWrapper, which initRecyclerView creates.
        HttpsUtils httpsUtils = new HttpsUtils(Contants.MY_WORK) {
            @Override
            public void onError(Call call, Exception e, int id) {
                mLoadMoreWrapper.showLoadError();
                Toast.makeText(MyTaskActivity.this,"网络异常",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                mLoadMoreWrapper.showLoadComplete();
                Log.e("历史订单",response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success){
                        Gson gson = new Gson();
                        MyTask myTask = gson.fromJson(response, MyTask.class);
                        // 统计本页订单条数，用于判断是否还有下一页
                        num = 0;
                        // For example, a page with two groups holding 30 and 25 date entries gives
                        // num = 55, so onLoadMore requests the next page; 30 and 15 give 45 and
                        // loading stops.
                        for (int i = 0;i<myTask.getData().size();i++){
                            num += myTask.getData().get(i).getDateInfos().size();
                        }

                        // Page 1 replaces what the adapter held, so a fresh load does not stack on
                        // old rows; later pages are appended.
                        if (pageNum == 1){
                            adapter.setDatas(myTask.getData());
                        }else{
                            adapter.addDatas(myTask.getData());
                        }
                        // The wrapper is notified, not the inner adapter, because the RecyclerView
                        // is attached to the wrapper.
                        mLoadMoreWrapper.notifyDataSetChanged();
                        pageNum++;
                    }else {
                        // When success is false, pageNum is left as it was; the footer was already
                        // marked complete above.
                        Toast.makeText(MyTaskActivity.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        httpsUtils.addParam("id",login.getRiderid());
        httpsUtils.addParam("token",login.getToken());
        httpsUtils.addParam("page",String.valueOf(pageNum));
        httpsUtils.clicent();

    }

    @Override
    protected void main() {
        initRecyclerView();

    }

    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMyTask.setLayoutManager(linearLayoutManager);

        adapter = new MyTaskFirstAdapter(this);
        mLoadMoreWrapper = new LoadMoreWrapper(this,adapter);
        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                initDatas();
            }

            @Override
            public void onLoadMore() {
                // 50 entries counts as a full page; fewer entries in the last page means nothing
                // more is requested and the footer is just marked complete.
                if (num<50){
                    mLoadMoreWrapper.showLoadComplete();
                }else{
                    initDatas();
                }
            }
        });

        rvMyTask.setAdapter(mLoadMoreWrapper);
        // The footer starts in the complete state before any request has finished.
        mLoadMoreWrapper.showLoadComplete();
    }
}
