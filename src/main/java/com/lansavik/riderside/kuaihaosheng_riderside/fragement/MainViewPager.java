/*
 * Shows one tab of a rider's order list: it fetches pages of orders for the tab's order type and
 * switches between the list, a no-data panel, a not-open panel and a not-verified banner.
 * initDatas starts the first load with the spinner showing. getData checks the cached login, fires
 * a separate verification-status request, then either shows the not-open panel or posts the
 * order-list request with rider id, token, order type, page, location and area. Responses replace
 * the adapter's data on page 1 or append on later pages. Pull-to-refresh, and pushes for tab type
 * 0, reset page to 1 and reload.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.fragement;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.LoginActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.RenZhengActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.adapter.OrderAdapter;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragment;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.OrderBean;
import com.lansavik.riderside.kuaihaosheng_riderside.loadmore.LoadMoreWrapper;
import com.lansavik.riderside.kuaihaosheng_riderside.receiver.MyReceiver;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainViewPager extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout id_swipe_ly;
    /**
     * Message id that onRefresh posts with a 2000 ms delay; mHandler answers it by resetting
     * paging and reloading.
     */
    private static final int REFRESH_COMPLETE = 0X110;
    private RecyclerView rvOrderList;
    private OrderAdapter adapter = null;
    private LoadMoreWrapper mLoadMoreWrapper;
    private HttpsUtils httpsUtils = null;
    private OrderBean bean;
    private Login login = null;
    /**
     * Next page to request. It starts at 1 and is reset to 1 by pull-to-refresh and push refresh.
     * It advances only after a response that held orders, so two non-empty responses leave it at
     * 3.
     */
    private int page = 1;
    private TextView tv_renzheng;
    private LinearLayout ll_item_vp_no_renzheng;
    /**
     * Tab index set through setType. 0 requests order type "1", 1 requests "2", and any other
     * value requests "3"; only type 0 registers the push listener.
     */
    private int type = 0;
    private LinearLayout ll_item_vp_no_open, rl_item_vp_no_data;
    private boolean isFirst = true;
    /**
     * Host callback told when a load attempt ends; the error, response and logged-out paths call
     * it without a null check.
     */
    private DataLoaded l;
    private String url;

    public void setL(DataLoaded l) {
        this.l = l;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Becomes true after a response, a not-open result or a logged-out result, but not after a
     * network error; it gates the location-failure toast.
     */
    public  boolean isLoaded=false;

    @Override
    protected int getLayoutId() {
        return R.layout.item_vp_fragment_main;
    }

    @Override
    protected void findViewById() {
        id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        rvOrderList = (RecyclerView) findViewById(R.id.rv_item_vp_fragment_main);
        ll_item_vp_no_open = (LinearLayout) findViewById(R.id.ll_item_vp_no_open);
        rl_item_vp_no_data = (LinearLayout) findViewById(R.id.rl_item_vp_no_data);
        tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
        ll_item_vp_no_renzheng = (LinearLayout) findViewById(R.id.ll_item_vp_no_renzheng);
    }

    @Override
    protected void initActionBar() {

    }

    @Override
    protected void initDatas() {
        // Refreshes the cached login before the first load, because getData and getIsRenZheng read
        // its id, token and open flag.
        login = MyApplication.getLogin();
        id_swipe_ly.setOnRefreshListener(this);
        id_swipe_ly.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_blue_bright,
                android.R.color.holo_blue_bright, android.R.color.holo_blue_bright);
        // Shows the spinner before the first request; every path that ends getData's work sets it
        // back to false.
        id_swipe_ly.setRefreshing(true);
        getData(1);
    }

    @Override
    protected void main() {
        initRecyclerView();
        // Only the first tab listens for pushes, and page is reset first so the reload replaces
        // the list instead of appending.
        if (type == 0) MyReceiver.setHomeListener(new MyReceiver.HomeRefreshListener() {
            @Override
            public void refreshUi() {
                page=1;
                getData(1);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // main() sets the push listener again when the view is created anew.
        if (type == 0) MyReceiver.setHomeListener(null);
        // Drops any pending delayed refresh so the handler cannot call getData after the views are
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOrderList.setLayoutManager(manager);
        adapter = new OrderAdapter(getActivity(), type);
        adapter.setListener(new OrderAdapter.NoDataListener() {
            @Override
            public void showTextDialog(String from) {

            }

            @Override
            public void refresh(List<OrderBean.DataBean> data) {
                // The adapter reports its remaining data here; once it is empty the no-data panel
                // replaces the list and the adapter's data is cleared.
                if (data.size() == 0) {
                    ll_item_vp_no_open.setVisibility(View.GONE);
                    rl_item_vp_no_data.setVisibility(View.VISIBLE);
                    rvOrderList.setVisibility(View.GONE);
                    adapter.setBean(null);
                }
                // The wrapper is notified rather than the adapter because the RecyclerView is
                // bound to the wrapper.
                mLoadMoreWrapper.notifyDataSetChanged();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(getActivity(), adapter);
        mLoadMoreWrapper.setOnLoadListener(new LoadMoreWrapper.OnLoadListener() {


            @Override
            public void onRetry() {
                getData(1);
            }

            @Override
            public void onLoadMore() {

                // Another page is requested only when the last response held 10 or more orders;
                // page was already advanced by that response, so getData fetches the next one. A
                // shorter response ends paging by marking the footer complete.
                if (bean != null && bean.getData().size() >= 10) {
                    getData(1);
                } else {
                    mLoadMoreWrapper.showLoadComplete();
                }
            }
        });
        rvOrderList.setAdapter(mLoadMoreWrapper);
        // The footer starts in the complete state so no load-more indicator shows before data
        // arrives.
        mLoadMoreWrapper.showLoadComplete();

    }

    /**
     * Shared by the first load, pull-to-refresh, push refresh, retry and load-more; the int
     * argument is not read, and what is fetched depends on the fields page and type.
     */
    public void getData(int isActivity) {
        login = MyApplication.getLogin();
        if (null != login) {
            String orderType;
            // 完成认证
            getIsRenZheng();
            tv_renzheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentActivity(getActivity(), RenZhengActivity.class, null);
                }
            });
            // 判断是否开工
            if (0 == login.getOpen()) {
                //未开工
                isLoaded = true;
                setClose();
                //完成上拉刷新
                if (l != null) {
                    l.complete();
                }
                id_swipe_ly.setRefreshing(false);
            } else {
                if (type == 0) {
                    orderType = "1";
                } else if (type == 1) {
                    orderType = "2";
                } else {
                    orderType = "3";
                }
                // Each call builds a new request object whose overridden callbacks receive the
                // result; nothing is sent until clicent runs after the parameters are added.
                httpsUtils = new HttpsUtils(Contants.ORDER_LIST_MISSION) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        l.complete();
                        mLoadMoreWrapper.showLoadError();
                        id_swipe_ly.setRefreshing(false);
                        Toast.makeText(getContext(), R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("任务列表", response);
                        // The spinner, footer and host callback are settled before parsing, so
                        // they stop even when the body reports failure or is not valid JSON.
                        isLoaded=true;
                        l.complete();
                        mLoadMoreWrapper.showLoadComplete();
                        id_swipe_ly.setRefreshing(false);
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean success = object.getBoolean("success");
                            // When success is false the screen keeps its current state.
                            if (success) {
                                bean = new Gson().fromJson(response, OrderBean.class);
                                if (bean.getData() != null && bean.getData().size() != 0) {
                                    ll_item_vp_no_open.setVisibility(View.GONE);
                                    rl_item_vp_no_data.setVisibility(View.GONE);
                                    rvOrderList.setVisibility(View.VISIBLE);
                                    // Page 1 replaces the list and later pages append: page 1 is
                                    // set, page becomes 2, then a load-more fetches page 2 and
                                    // adds it.
                                    if (page == 1) {
                                        adapter.setBean(bean.getData());
                                    } else {
                                        adapter.addBean(bean.getData());
                                    }
                                    mLoadMoreWrapper.notifyDataSetChanged();
                                    page++;
                                } else if (page == 1) {
                                    ll_item_vp_no_open.setVisibility(View.GONE);
                                    rl_item_vp_no_data.setVisibility(View.VISIBLE);
                                    rvOrderList.setVisibility(View.GONE);
                                    adapter.setBean(null);
                                    mLoadMoreWrapper.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                };
                httpsUtils.addParam("id", login.getRiderid());
                httpsUtils.addParam("token", login.getToken());
                httpsUtils.addParam("orderType", orderType);
                httpsUtils.addParam("page", "" + page);
                if (MyApplication.rider != null) {
                    // Location is sent as longitude then latitude, joined by a comma.
                    httpsUtils.addParam("location", MyApplication.rider.longitude + "," + MyApplication.rider.latitude);

                } else {
                    // Without a rider position an empty location is still sent, so the request
                    // goes ahead.
                    httpsUtils.addParam("location", "");
                    // isLoaded stays false until a first load has finished, so the location warning
                    // is never shown on the very first request.
                    if(isLoaded){
                        ToastUtil.showToast(getContext(),"定位失败，请检查权限及gps开关是否开启");
                    }
                }
                // A null or empty city falls back to a fixed default area.
                if (MyApplication.city != null && !MyApplication.city.equals("")) {
                    httpsUtils.addParam("area", MyApplication.city);
                } else {
                        httpsUtils.addParam("area","石家庄");
                }
                httpsUtils.clicent();

            }
        } else {
            // With no login the not-open panel shows, the verification banner hides, and the same
            // button now leads to the login screen instead of verification.
            isLoaded=true;
            l.complete();
            id_swipe_ly.setRefreshing(false);
            setClose();
            ll_item_vp_no_renzheng.setVisibility(View.GONE);
            tv_renzheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intentActivity(getActivity(), LoginActivity.class, null);
                }
            });

        }

    }

    @Override
    public void onRefresh() {
        // The reload is not started here; the handler runs it 2000 ms later, after resetting page
        // to 1.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);


    }

    /**
     * Bound to the looper of the thread that constructs the fragment; it handles only
     * REFRESH_COMPLETE and ignores any other message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    page = 1;
                    getData(1);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * 关闭状态
     */
    public void setClose() {
        // Shows only the not-open panel, hiding both the list and the no-data panel.
        rl_item_vp_no_data.setVisibility(View.GONE);
        ll_item_vp_no_open.setVisibility(View.VISIBLE);
        rvOrderList.setVisibility(View.GONE);
    }

    /**
     * 获取是否认证
     */
    private void getIsRenZheng() {
        // senderState "2" stores verification state 2 and hides the banner; any other value stores
        // 0 and shows it, and either result is saved through MyApplication.saveLogin. A network
        // error stores 0 without saving.
        HttpsUtils utils = new HttpsUtils(Contants.VERIFIED_STATUS) {
            @Override
            public void onError(Call call, Exception e, int id) {
                login.setIsRenZheng(0);
                Toast.makeText(getActivity(), "未获取到认证状态", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("======", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String status1 = jsonObject.getString("senderState");
                        if ("2".equals(status1)) {
                            login.setIsRenZheng(2);
                            ll_item_vp_no_renzheng.setVisibility(View.GONE);
                        } else {
                            login.setIsRenZheng(0);
                            ll_item_vp_no_renzheng.setVisibility(View.VISIBLE);
                        }
                        MyApplication.saveLogin(login);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        utils.addParam("id", login.getRiderid());
        utils.addParam("token", login.getToken());
        utils.clicent();

    }

    /**
     * Lets the host learn when a load attempt has finished, for example to end its own refresh
     * indicator.
     */
    public interface DataLoaded {
        void complete();
    }
}
