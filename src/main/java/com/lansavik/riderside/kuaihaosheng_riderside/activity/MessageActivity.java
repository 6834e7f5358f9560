/*
 * Shows the announcement list. initData posts the rider id and token to the MESSAGE_LIST endpoint
 * and fills MessageAdapter, which the RecyclerView displays through a LoadMoreWrapper. A
 * pull-to-refresh waits two seconds on mHandler, then resets page to 1 and reloads. MyReceiver can
 * trigger a reload through refreshUi while this activity is its listener. A status of 9 from the
 * server sends the user to LoginActivity and closes this screen.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.adapter.MessageAdapter;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.MessageBean;
import com.lansavik.riderside.kuaihaosheng_riderside.loadmore.LoadMoreWrapper;
import com.lansavik.riderside.kuaihaosheng_riderside.receiver.MyReceiver;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, MyReceiver.RefreshListener {

    private SwipeRefreshLayout srMessage;
    private CommTitleBar tbMessage;
    private RecyclerView rvMessage;
    /**
     * Read once, when the activity object is created, so a login made later is not seen until the
     * activity is recreated.
     */
    private Login login = MyApplication.getLogin();
    private MessageAdapter adapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private MessageBean bean;
    /**
     * Decides in onResponse whether the results replace the list (page 1) or are appended to it.
     */
    private int page = 1;

    private static final int REFRESH_COMPLETE = 0X110;
    /**
     * Receives the delayed REFRESH_COMPLETE message. page is reset to 1 before initData, so the
     * response replaces the list instead of appending to it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    page = 1;
                    initData();
                    break;

                default:
                    break;

            }
        };
    };

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void findViewById() {
        srMessage = (SwipeRefreshLayout) findViewById(R.id.sr_message);
        tbMessage = (CommTitleBar) findViewById(R.id.tb_message);
        rvMessage = (RecyclerView) findViewById(R.id.rv_message);
    }

    @Override
    protected void intActionBar() {
        tbMessage.setTitle("活动公告");
        tbMessage.setLeftView(R.mipmap.img_icon_back_white, new View.OnClickListener() {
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
        initRecyclerView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume but cleared only in onDestroy, so the listener stays set while the
        // activity is paused.
        MyReceiver.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyReceiver.setListener(null);
        // Drops a pending REFRESH_COMPLETE, so a refresh started just before closing does not call
        // initData after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initRecyclerView() {
        rvMessage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MessageAdapter(this);
        mLoadMoreWrapper = new LoadMoreWrapper(this, adapter);
        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {
            @Override
            public void onRetry() {
                // Retry repeats the request with the current page value.
                initData();
            }

            @Override
            public void onLoadMore() {
                // No further page is ever requested; a load-more only hides the footer again.
                mLoadMoreWrapper.showLoadComplete();
            }
        });
        rvMessage.setAdapter(mLoadMoreWrapper);
        //隐藏上拉加载
        mLoadMoreWrapper.showLoadComplete();
        srMessage.setOnRefreshListener(this);
        srMessage.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner shows until the first response or error; both callbacks, or a missing login,
        // clear it.
        srMessage.setRefreshing(true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        showDialog();
        if (login != null) {

            HttpsUtils httpsUtils = new HttpsUtils(Contants.MESSAGE_LIST) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    srMessage.setRefreshing(false);
                    mLoadMoreWrapper.showLoadError();
                    hideDialog();
                }

                @Override
                public void onResponse(String response, int id) {
                    hideDialog();
                    srMessage.setRefreshing(false);
                    mLoadMoreWrapper.showLoadComplete();
                    try {
                        JSONObject object = new JSONObject(response);
                        int status = object.getInt("status");
                        // Status 1 carries the list and status 9 means the token was rejected. Any
                        // other status only clears the loading indicators.
                        if (status == 1) {
                            bean = new Gson().fromJson(response, MessageBean.class);
                            if (page == 1) {
                                adapter.setData(bean.getMsg());
                            } else {
                                adapter.addData(bean.getMsg());
                            }
                            mLoadMoreWrapper.notifyDataSetChanged();
                        } else if (status == 9) {
                            Toast(MessageActivity.this, getString(R.string.token_yan_zheng_shi_bai));
                            startActivity(new Intent(MessageActivity.this, LoginActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            httpsUtils.addParam("rid", login.getRiderid());//用户id
            httpsUtils.addParam("token", login.getToken());//登录令牌
            httpsUtils.clicent();
        } else {
            // Without a login no request is made, but the dialog and the spinner are still
            // cleared.
            hideDialog();
            srMessage.setRefreshing(false);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Delay of 2000 ms. The swipe spinner keeps showing until initData's response or error
        // clears it.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    @Override
    public void refreshUi() {
        // Called through MyReceiver; it reloads with the current page value without resetting it.
        initData();
    }
}
