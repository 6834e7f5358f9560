/*
 * Shows one delivery order to a rider and lets the rider act on it through a Baidu map with the
 * rider position and shop and buyer markers, the order fields, a goods list and one action button.
 * onCreate sets up the list and the map, picks the button's endpoint from the type extra,
 * registers a receiver for location broadcasts, and then requests the detail. The response fills
 * the views and stores the contact phone numbers and the coordinates that addOverlay needs. The
 * button posts the rider id, token and order id to the chosen endpoint and closes the screen when
 * the server reports success. The map view must follow the activity's pause, resume and destroy
 * calls.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.adapter.OrderDetailAdapter;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.BaseFragmentActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bases.CommTitleBar;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.OrderDetailBean;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.ContactUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.GoodsUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 订单详情
 */

public class OrderDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Broadcast action that changeReceiver listens for; onCreate registers for it, and each
     * matching broadcast redraws the rider's own-location dot.
     */
    public static final String CTL_ACTION = "com.lansavik.riderside.kuaihaosheng_riderside.locationservice";

    private MapView mapView;//地图
    private NestedScrollView nsvOrderDetail;//滚动条
    private CommTitleBar tbOrderDatail;//titleBar
    private TextView tvTime;//时间
    private TextView tvIncome;//收益
    private TextView tvShopName;//店铺名
    private TextView tvUserName;//用户名
    private TextView tvShopDistance;//店铺距离
    private TextView tvUserDistance;//用户距离
    private TextView tvRemark;//备注
    private TextView tvNumber;//配送编号
    private ImageView ivShopContact;//联系店铺
    private ImageView ivUserContact;//联系用户
    private Button btnBottom;//底部按钮
    private RecyclerView rvOrderDetail;//商品列表
    /**
     * Read from the "type" extra and defaults to 0; initBtn maps it to the button text and url,
     * and only type 0 adds senderLocation in OrderOperation.
     */
    private int type = 0;//0是待接单，1是待取货，2是待送货
    private OrderDetailAdapter adapter = null;
    private BaiduMap map = null;
    private LatLng user;
    private LatLng shop;
    private LatLng rider;
    private LocationClient locationClient = null;
    /**
     * Filled from the detail response; until it arrives both stay empty, and the contact icons
     * pass an empty number to ContactUtils.
     */
    private String shopPhone = "";
    private String userPhone = "";
    /**
     * Order id from the "sorderid" extra, sent as "sorderId" in both the detail request and the
     * action request; it is null if the extra is missing.
     */
    private String sorderid = "";
    private String pick_time = "";
    private String arrive_time = "";
    private String detail_url = "";
    /**
     * Action endpoint chosen by initBtn from type; OrderOperation posts to it.
     */
    private String url = "";

    private int toastSuccess = R.string.jie_dan_cheng_gong;
    private int toastFailed = R.string.jie_dan_shi_bai;

    private HttpsUtils httpsUtils = null;
    private Intent i = null;
    /**
     * Captured when the activity is constructed and used by findViewById for the verification
     * check; getData and OrderOperation read MyApplication.getLogin() again before each request.
     */
    private Login login = MyApplication.getLogin();
    private changeReceiver receiver = null;
    private String time = "";

    @Override
    protected void bindViews() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void findViewById() {
        mapView = (MapView) this.findViewById(R.id.mv_activity_order_detail);
        tbOrderDatail = (CommTitleBar) this.findViewById(R.id.tb_activity_order_detail);
        tvTime = (TextView) this.findViewById(R.id.tv_activity_order_detail_time);
        tvIncome = (TextView) this.findViewById(R.id.tv_activity_order_detail_income);
        tvShopName = (TextView) this.findViewById(R.id.tv_activity_order_detail_shop_name);
        tvUserName = (TextView) this.findViewById(R.id.tv_activity_order_detail_user_name);
        tvShopDistance = (TextView) this.findViewById(R.id.tv_activity_order_detail_shop_distance);
        tvUserDistance = (TextView) this.findViewById(R.id.tv_activity_order_detail_user_distance);
        tvRemark = (TextView) this.findViewById(R.id.tv_activity_order_detail_remark);
        tvNumber = (TextView) this.findViewById(R.id.tv_activity_order_detail_number);
        ivShopContact = (ImageView) this.findViewById(R.id.iv_activity_order_detail_shop_contact);
        ivUserContact = (ImageView) this.findViewById(R.id.iv_activity_order_detail_user_contact);
        btnBottom = (Button) this.findViewById(R.id.btn_activity_order_detail_bottom);
        nsvOrderDetail = (NestedScrollView) this.findViewById(R.id.nsv_activity_order_detail);
        // Listeners for the two contact icons and the bottom button are attached only for a
        // logged-in rider whose verification value is 2; otherwise these views stay inert and a
        // toast says why.
        if(login!=null){
            // 2 表示实名认证已通过
            if(login.getIsRenZheng()==2){
                ivShopContact.setOnClickListener(this);
                ivUserContact.setOnClickListener(this);
                btnBottom.setOnClickListener(this);
            }else{
                Toast.makeText(this,"未完成实名认证",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, R.string.token_yan_zheng_shi_bai,Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void intActionBar() {
        tbOrderDatail.setTitle("订单详情");
        tbOrderDatail.setLeftView(R.drawable.ico_fanhui_1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderDetailActivity.this.finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        i = getIntent();
        // A missing "type" extra falls back to 0, which puts the screen in accept-order mode.
        type = i.getIntExtra("type", 0);
        sorderid = i.getStringExtra("sorderid");
        time = i.getStringExtra("time");
        // Without a "time" extra the time view keeps its layout text.
        if (time != null) {
            tvTime.setText(time);
        }
    }

    @Override
    protected void main() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBtn reads type and btnBottom, and getData reads sorderid, so these calls rely on
        // those fields being set by the time super.onCreate returns.
        initRecyclerView();
        initMapView();
        initBtn();
        receiver = new changeReceiver();
        IntentFilter filter01 = new IntentFilter(CTL_ACTION);
        // A ContextWrapper around this activity delegates registration to the activity itself, so
        // onDestroy can unregister the same receiver directly on the activity.
        ContextWrapper contextWrapper = new ContextWrapper(this);
        contextWrapper.registerReceiver(receiver, filter01);
        getData();
    }

    @Override
    protected void onPause() {
        // Baidu's MapView must be told about the activity's pause, resume and destroy; these
        // forwarders keep it in step.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_activity_order_detail_shop_contact:
                // The numbers come from the last detail response, so a tap before that response
                // arrives uses the empty initial value.
                ContactUtils.ContactUS(this, shopPhone);
                break;

            case R.id.iv_activity_order_detail_user_contact:
                ContactUtils.ContactUS(this, userPhone);
                break;

            case R.id.btn_activity_order_detail_bottom:
                OrderOperation();
                break;

        }
    }

    private void initRecyclerView() {
        rvOrderDetail = (RecyclerView) this.findViewById(R.id.rv_activity_order_detail);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOrderDetail.setLayoutManager(manager);
        // With nested scrolling off, the outer NestedScrollView does all the scrolling, so the
        // goods list moves with the page instead of scrolling on its own.
        rvOrderDetail.setNestedScrollingEnabled(false);

    }

    private void initMapView() {
        map = mapView.getMap();
        map.clear();
        // Turns on the own-location layer that changeReceiver feeds through setMyLocationData.
        map.setMyLocationEnabled(true);
        UiSettings settings = map.getUiSettings();
        // Blocks the tilt (overlooking) gesture; zoom level 17 is then set before the map is
        // centred.
        settings.setOverlookingGesturesEnabled(false);
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
        // The map's first child receives the touches. While a finger moves, it asks its ancestors,
        // including the scroll view, not to intercept, so dragging pans the map instead of
        // scrolling the page; release or cancel hands interception back. Returning false leaves
        // the event for the map to handle as usual.
        mapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        //设置地图中心点

        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(MyApplication.rider);
        // Centres on the rider position held in MyApplication at the moment the map is set up.
        map.animateMapStatus(u);


    }

    //添加覆盖层
    private void addOverlay() {
        // Requires shop and user to be non-null, which getData checks before calling; the buyer
        // gets the ico_dingwei_1 icon and the shop gets ico_dingwei_2.
        BitmapDescriptor userIcon = BitmapDescriptorFactory.fromResource(R.drawable.ico_dingwei_1);
        BitmapDescriptor shopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ico_dingwei_2);
        OverlayOptions shopMarker = new MarkerOptions().position(shop).icon(shopIcon);
        OverlayOptions userMarker = new MarkerOptions().position(user).icon(userIcon);
        map.addOverlay(shopMarker);
        map.addOverlay(userMarker);

    }

    private void getData() {
        // The request overrides both callbacks; a network failure only shows a connectivity toast
        // and leaves the views unchanged.
        httpsUtils = new HttpsUtils(Contants.ORDER_DETAIL) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(OrderDetailActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("订单详情", s);
                try {
                    // A body that is not JSON or lacks a boolean "success" throws JSONException
                    // and ends in the same failure toast as success false; on success the whole
                    // body is mapped onto OrderDetailBean with Gson.
                    JSONObject j = new JSONObject(s);
                    boolean success = j.getBoolean("success");
                    if (success) {
                        OrderDetailBean orderDetailBean = new Gson().fromJson(s, OrderDetailBean.class);

                        // Income is shown between the jin_bi prefix and 元, so income 5.5 shows as
                        // the prefix followed by "5.5元"; both distances are shown as sent, with a
                        // 米 suffix.
                        tvIncome.setText(getString(R.string.jin_bi) + orderDetailBean.getData().getIncome() + "元");
                        tvShopName.setText(orderDetailBean.getData().getShopName());
                        tvShopDistance.setText(orderDetailBean.getData().getShopJuli() + "米");
                        tvUserDistance.setText(orderDetailBean.getData().getBuyerJuli() + "米");
                        tvUserName.setText(orderDetailBean.getData().getBuyerName());
                        tvRemark.setText(orderDetailBean.getData().getSendRequire());
                        tvNumber.setText(orderDetailBean.getData().getSendNo());

                        // The adapter is created on the first response; later responses only give
                        // it the new goods list and refresh it, so one adapter is reused.
                        if (adapter == null) {
                            adapter = new OrderDetailAdapter(OrderDetailActivity.this, orderDetailBean.getData().getGoodsInfo());
                            rvOrderDetail.setAdapter(adapter);
                        } else {
                            adapter.setBean(orderDetailBean.getData().getGoodsInfo());
                            adapter.notifyDataSetChanged();
                        }
                        // Markers are drawn only when both location strings convert to non-null
                        // coordinates; otherwise the map shows just the rider.
                        user = GoodsUtils.getLatLng(orderDetailBean.getData().getBuyerLocation());
                        shop = GoodsUtils.getLatLng(orderDetailBean.getData().getShopLocation());
                        shopPhone = orderDetailBean.getData().getShopTel();
                        userPhone = orderDetailBean.getData().getBuyerTel();
                        if (user != null && shop != null) {
                            addOverlay();
                        }
                    } else {
                        OrderDetailActivity.this.Toast(OrderDetailActivity.this, "获取订单详情失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    OrderDetailActivity.this.Toast(OrderDetailActivity.this, "获取订单详情失败");
                }
            }
        };
        login = MyApplication.getLogin();
        // Without a login nothing is requested, and the screen keeps its empty fields without any
        // toast.
        if (login != null) {
            httpsUtils.addParam("id", login.getRiderid());
            httpsUtils.addParam("token", login.getToken());
            httpsUtils.addParam("sorderId", sorderid);
            // senderLocation is the rider's current position from MyApplication.getLaLo().
            httpsUtils.addParam("senderLocation", MyApplication.getLaLo());
            httpsUtils.clicent();
        }

    }

    /**
     * Sends the action that initBtn chose for this order, using a fresh login read.
     */
    private void OrderOperation() {
        login = MyApplication.getLogin();
        if (login != null) {
            HttpsUtils httpsUtils = new HttpsUtils(url) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(OrderDetailActivity.this, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String s, int i) {
                    try {
                        JSONObject j = new JSONObject(s);
                        boolean success = j.getBoolean("success");
                        // On success the activity is finished and the server's "message" is then
                        // shown; on failure the screen stays open and the same field is shown.
                        if (success) {
                            OrderDetailActivity.this.finish();
                            ToastUtil.showToast(OrderDetailActivity.this, j.getString("message"));
                        } else {
                            ToastUtil.showToast(OrderDetailActivity.this, j.getString("message"));
                        }

                    } catch (JSONException e) {
                        // A response that is not JSON is only logged, and the rider sees no
                        // feedback.
                        e.printStackTrace();
                    }
                }
            };
            httpsUtils.addParam("id", login.getRiderid());
            httpsUtils.addParam("token", login.getToken());
            httpsUtils.addParam("sorderId", sorderid);

            // Only accepting an order sends the rider's position; pick-up and delivery
            // confirmation send just the id, token and order id.
            if (type == 0) {
                httpsUtils.addParam("senderLocation", MyApplication.getLaLo());
            }

            httpsUtils.clicent();
        }
    }

    private void initBtn() {

        // Each type pairs a button label with its endpoint; any other type leaves the layout label
        // and an empty url.
        if (type == 0) {//接单
            btnBottom.setText("接单");
            url = Contants.ORDER_TAKE_OVER;
        } else if (type == 1) {//取货
            btnBottom.setText("确认取货");
            url = Contants.ORDER_PICK;
        } else if (type == 2) {//送货
            btnBottom.setText("确认送货");
            url = Contants.ORDER_CONFIRM;
        }
    }

    /**
     * Great-circle distance by the spherical law of cosines with an earth radius of 6371 km,
     * converted to whole metres by truncation. Example: two points on the equator 0.001 degrees of
     * longitude apart give 0.001 × π/180 ≈ 1.745e-5 rad, times 6371 ≈ 0.1112 km, so the method
     * returns 111. For identical or very close points, rounding can push the acos argument above 1
     * and give NaN, which the int cast turns into 0.
     */
    public int getDistance(LatLng one, LatLng two) {//求两个经纬度之间的距离
        double EARTH_RADIUS = 6371.0;
        double radLon1 = Math.PI / 180.f * one.longitude;
        double radLon2 = Math.PI / 180.f * two.longitude;
        double radLat1 = Math.PI / 180.f * one.latitude;
        double radLat2 = Math.PI / 180.f * two.latitude;
        double d = Math.acos(Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLon2 - radLon1)) * EARTH_RADIUS;
        //以米为单位
        return (int) (d * 1000);
    }


    /**
     * Receives CTL_ACTION broadcasts and redraws the own-location dot. Accuracy comes from the
     * "radius" float extra (0 when absent), the direction is fixed at 100, and the position is
     * read from MyApplication.rider, not from the intent.
     */
    class changeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                MyLocationData locData;
                locData = new MyLocationData.Builder()
                        .accuracy(intent.getFloatExtra("radius", 0))
                        // 此处设置方向信息，顺时针0-360
                        .direction(100)
                        .latitude(MyApplication.rider.latitude)
                        .longitude(MyApplication.rider.longitude)
                        .build();
                // map is set in initMapView during onCreate, before the receiver is registered, so
                // it is non-null here.
                map.setMyLocationData(locData);
            }
        }

    }
}
