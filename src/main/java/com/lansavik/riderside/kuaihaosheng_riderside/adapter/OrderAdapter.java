/*
 * Shows a list of delivery orders as rows, and the int type fixed at construction picks one of
 * three modes: 0 shows a take-order button, 1 shows a pickup row with shop navigation, call and
 * picked-up buttons, and 2 shows a delivery row with buyer navigation, call and delivered buttons.
 * Each server action posts the rider id, token and order id through an anonymous HttpsUtils. On a
 * success reply the order is taken out of the shared list and NoDataListener.refresh receives what
 * remains. Navigation tries one map package and falls back to another, and calling first passes
 * through the CALL_PHONE permission check.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.OrderDetailActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.app.MyApplication;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.Login;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.OrderBean;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.Contants;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.DateUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.HttpsUtils;
import com.lansavik.riderside.kuaihaosheng_riderside.utils.ToastUtil;

import java.net.URISyntaxException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {
    /**
     * Kept by reference, not copied: the three-argument constructor and setBean store the caller's
     * list, and the success callbacks remove from it, so the caller's list shrinks as well. It
     * stays null after the two-argument constructor until setBean runs.
     */
    private List<OrderBean.DataBean> bean = null;
    private Context context;
    /**
     * Mode read on every bind. Any value other than 0, 1 or 2 still fills the common texts but
     * sets no time, no listeners and no visibility.
     */
    private int type = 0;
    private NoDataListener listener = null;

    /**
     * Leaves the list null, so getItemCount reports 0. setBean must supply a list before addBean
     * is used.
     */
    public OrderAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public OrderAdapter(Context context, List<OrderBean.DataBean> bean, int type) {
        this.context = context;
        this.bean = bean;
        this.type = type;
    }

    public void setListener(NoDataListener listener) {
        this.listener = listener;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // while RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_main, parent, false);
        OrderHolder holder = new OrderHolder(view);
        //公共部分
        holder.tv_price = view.findViewById(R.id.tv_item_rv_main_price);
        holder.tv_time = view.findViewById(R.id.tv_item_rv_main_time);
        holder.tv_shop_name = view.findViewById(R.id.tv_item_rv_main_shop_name);
        holder.tv_shop_distance = view.findViewById(R.id.tv_item_rv_main_shop_distance);
        holder.tv_shop_address = view.findViewById(R.id.tv_item_rv_main_shop_address);
        holder.tv_user_address = view.findViewById(R.id.tv_item_rv_main_user_address);
        holder.tv_user_distance = view.findViewById(R.id.tv_item_rv_main_user_distance);
        holder.btn_confirm = view.findViewById(R.id.btn_item_rv_main_confirm);
        //待取货
        holder.btn_daiquhuo_daohang_shangjia = view.findViewById(R.id.btn_daiquhuo_daohang_shangjia);
        holder.btn_daiquhuo_lianxi_shangjia = view.findViewById(R.id.btn_daiquhuo_lianxi_shangjia);
        holder.btn_daiquhuo_quhuo = view.findViewById(R.id.btn_daiquhuo_quhuo);
        //配送中
        holder.btn_peisongzhong_daohang_yonghu = view.findViewById(R.id.btn_peisongzhong_daohang_yonghu);
        holder.btn_peisongzhong_lianxi_yonghu = view.findViewById(R.id.btn_peisongzhong_lianxi_yonghu);
        holder.btn_peisongzhong_songda = view.findViewById(R.id.btn_peisongzhong_songda);

        holder.ll_all = view.findViewById(R.id.ll_item_rv_main_all);
        holder.ll_daiquhuo = view.findViewById(R.id.ll_daiquhuo);
        holder.ll_peisongzhong = view.findViewById(R.id.ll_peisongzhong);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, final int position) {
        // The item is captured at bind time so the network callbacks can find it later with
        // indexOf, even after earlier removals have shifted positions. The detail and navigation
        // listeners still read bean.get(position).
        final OrderBean.DataBean order = bean.get(position);

        holder.tv_price.setText(context.getString(R.string.jin_bi) + bean.get(position).getPostPrice());
        holder.tv_shop_name.setText(bean.get(position).getShopName());
        //计算店和用户的距离
        int shopjuli = Integer.parseInt(bean.get(position).getShopJuli());
        if (shopjuli >= 1000) {
            int num = shopjuli / 1000;
            holder.tv_shop_distance.setText(num + "km");
        } else {
            holder.tv_shop_distance.setText(shopjuli + "m");
        }
        // Same conversion for the buyer distance.
        int buyerjuli = Integer.parseInt(bean.get(position).getBuyerJuli());
        if (buyerjuli >= 1000) {
            int num = buyerjuli / 1000;
            holder.tv_user_distance.setText(num + "km");
        } else {
            holder.tv_user_distance.setText(buyerjuli + "m");
        }

        holder.tv_shop_address.setText(bean.get(position).getShopAddress());
        holder.tv_user_address.setText(bean.get(position).getBuyerAddress());

        // Type 0 shows getSendTime as minutes. It hides both mode rows and leaves the confirm
        // button as the only action.
        if (type == 0) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(bean.get(position).getSendTime() + "分钟");

            // Opens the detail screen with the mode, the order id and the same minutes text the
            // row shows.
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, OrderDetailActivity.class);
                    i.putExtra("type", type);
                    i.putExtra("sorderid", bean.get(position).getSorderId());
                    i.putExtra("time", bean.get(position).getSendTime() + "分钟");
                    context.startActivity(i);
                }
            });

            holder.ll_daiquhuo.setVisibility(View.GONE);
            holder.ll_peisongzhong.setVisibility(View.GONE);
            holder.btn_confirm.setVisibility(View.VISIBLE);
            holder.btn_confirm.setText("接单");
            holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order. A null login ignores the tap, a null rider location
                    // toasts, and only a verification value of exactly 2 sends the request; any
                    // other value toasts the not-verified text.
                    Login login = MyApplication.getLogin();
                    if (login != null) {
                        if (MyApplication.rider != null) {
                            if (login.getIsRenZheng() == 2) {
                                //发起请求，处理接单
                                HttpsUtils httpsUtils = new HttpsUtils(Contants.ORDER_TAKE_OVER) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        ToastUtil.showToast(context, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("接单", response);
                                        try {
                                            JSONObject o = new JSONObject(response);
                                            boolean success = o.getBoolean("success");
                                            if (success) {
                                                ToastUtil.showToast(context, o.getString("message"));
                                                // On success the order that this row showed is
                                                // removed from the shared list. The listener then
                                                // gets that same list, so setListener must have been
                                                // called before any success response arrives.
                                                int at = bean.indexOf(order);
                                                bean.remove(order);
                                                notifyItemRemoved(at);
                                                listener.refresh(bean);
                                            } else {
                                                ToastUtil.showToast(context, o.getString("message"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                httpsUtils.addParam("id", login.getRiderid());
                                httpsUtils.addParam("token", login.getToken());
                                httpsUtils.addParam("sorderId", order.getSorderId());
                                // Sent as "longitude,latitude": a rider at longitude 116.4 and
                                // latitude 39.9 sends "116.4,39.9".
                                httpsUtils.addParam("senderLocation", MyApplication.rider.longitude + "," + MyApplication.rider.latitude);
                                // Sends the request. The overridden onError or onResponse above
                                // then handles the outcome.
                                httpsUtils.clicent();
                            } else {
                                Toast.makeText(context, "未完成实名认证", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "定位失败，无法接单", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        } else if (type == 1) {
            // Type 1 treats a pickup deadline that is null, empty or "0" as timed out and shows
            // the timeout text in red. Any other value goes through DateUtils.getminTime and shows
            // in blue. Both branches set the colour because a reused holder keeps the previous
            // one.
            if (bean.get(position).getLastQuhuoTime() == null || bean.get(position).getLastQuhuoTime().equals("") || bean.get(position).getLastQuhuoTime().equals("0")) {
                holder.tv_time.setText("已超时");
                holder.tv_time.setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                holder.tv_time.setText(DateUtils.getminTime(bean.get(position).getLastQuhuoTime()) + "分钟");
                holder.tv_time.setTextColor(context.getResources().getColor(R.color.color_blue));
            }

            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, OrderDetailActivity.class);
                    i.putExtra("type", type);
                    i.putExtra("sorderid", bean.get(position).getSorderId());
                    // Passes getminTime's text to the detail screen even when the row shows the
                    // timeout text.
                    i.putExtra("time", DateUtils.getminTime(bean.get(position).getLastQuhuoTime()) + "分钟");
                    context.startActivity(i);
                }
            });

            // Only the pickup row is visible in this mode. The confirm button is hidden.
            holder.ll_daiquhuo.setVisibility(View.VISIBLE);
            holder.ll_peisongzhong.setVisibility(View.GONE);
            holder.btn_confirm.setVisibility(View.GONE);
            //待取货
            //商家导航
            holder.btn_daiquhuo_daohang_shangjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //使用百度地图导航
                    if (bean.get(position).getShopLocation().contains(",")) {
                        String[] strings = bean.get(position).getShopLocation().split(",");
                        startBaiduMap(strings[0], strings[1]);
                    }
                }
            });
            //联系商家
            holder.btn_daiquhuo_lianxi_shangjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first tap without the permission this may only ask for it; see
                    // callPhone.
                    callPhone(bean.get(position).getShopPhone());
                }
            });
            //确认取货
            holder.btn_daiquhuo_quhuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike taking an order, this checks only the login, with no location or
                    // verification check. A null login ignores the tap.
                    Login login = MyApplication.getLogin();
                    if (login != null) {
                        HttpsUtils httpsUtils = new HttpsUtils(Contants.ORDER_PICK) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.showToast(context, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("确认取货", response);
                                try {
                                    JSONObject o = new JSONObject(response);
                                    boolean success = o.getBoolean("success");
                                    if (success) {
                                        // Finding the row with indexOf(order) instead of the bound
                                        // position removes the right row even if rows above it
                                        // were removed first.
                                        int at = bean.indexOf(order);
                                        bean.remove(order);
                                        notifyItemRemoved(at);
                                        listener.refresh(bean);
                                        Toast.makeText(context, o.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else {
                                         Toast.makeText(context, o.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        httpsUtils.addParam("id", login.getRiderid());
                        httpsUtils.addParam("token", login.getToken());
                        httpsUtils.addParam("sorderId", order.getSorderId());
                        httpsUtils.clicent();
                    }
                }
            });
        } else if (type == 2) {
            // Type 2 mirrors type 1, using the delivery deadline for the time text and the detail
            // extra.
            if (bean.get(position).getLastSonghuoTime() == null || bean.get(position).getLastSonghuoTime().equals("") || bean.get(position).getLastSonghuoTime().equals("0")) {
                holder.tv_time.setText("已超时");
                holder.tv_time.setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                holder.tv_time.setText(DateUtils.getminTime(bean.get(position).getLastSonghuoTime()) + "分钟");
                holder.tv_time.setTextColor(context.getResources().getColor(R.color.color_blue));
            }

            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, OrderDetailActivity.class);
                    i.putExtra("type", type);
                    i.putExtra("sorderid", bean.get(position).getSorderId());
                    i.putExtra("time", DateUtils.getminTime(bean.get(position).getLastSonghuoTime()) + "分钟");
                    context.startActivity(i);
                }
            });

            // Only the delivery row is visible in this mode.
            holder.ll_daiquhuo.setVisibility(View.GONE);
            holder.ll_peisongzhong.setVisibility(View.VISIBLE);
            holder.btn_confirm.setVisibility(View.GONE);
            //配送中
            //用户导航
            holder.btn_peisongzhong_daohang_yonghu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buyer location uses the same "lng,lat" format and comma check as the
                    // shop location.
                    if (bean.get(position).getBuyerLocation().contains(",")) {
                        String[] strings = bean.get(position).getBuyerLocation().split(",");
                        startBaiduMap(strings[0], strings[1]);
                    }
                }
            });
            //联系用户
            holder.btn_peisongzhong_lianxi_yonghu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone(bean.get(position).getBuyerPhone());
                }
            });
            //确认送达
            holder.btn_peisongzhong_songda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming delivery sends only the id, token and order id, with no location.
                    Login login = MyApplication.getLogin();
                    if (login != null) {

                        HttpsUtils httpsUtils = new HttpsUtils(Contants.ORDER_CONFIRM) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, R.string.qing_jian_cha_nin_de_wang_luo_lian_jie, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("确认送达", response);
                                try {
                                    JSONObject o = new JSONObject(response);
                                    boolean success = o.getBoolean("success");
                                    if (success) {
                                        int at = bean.indexOf(order);
                                        bean.remove(order);
                                        notifyItemRemoved(at);
                                        listener.refresh(bean);
                                        Toast.makeText(context, o.getString("message"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, o.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        httpsUtils.addParam("id", login.getRiderid());
                        httpsUtils.addParam("token", login.getToken());
                        httpsUtils.addParam("sorderId", order.getSorderId());
                        httpsUtils.clicent();
                    }
                }
            });
        }

    }

    /**
     * Dials only when CALL_PHONE is already granted. If it is not, and the system says a rationale
     * should be shown, it toasts and opens this app's system settings page. Otherwise it requests
     * the permission with code 10010, and the Activity receives that result, so the tap places no
     * call and the user must tap again. Both permission branches cast context to Activity, so the
     * adapter must be built with an Activity context.
     */
    private void callPhone(String phoneNum) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                Toast.makeText(context, "请授权！", Toast.LENGTH_LONG).show();
                //跳转到系统设置权限页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            } else {
                //进行权限请求
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.CALL_PHONE},
                        10010);
            }
        } else {
            // 直接拨打电话
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            context.startActivity(callIntent);
        }
    }

    /**
     * An app counts as installed when the package manager knows its package.
     */
    private boolean isInstallByread(String packageName) {
        try {
            // Flags 0 asks for no extra details. Only whether a record comes back or
            // NameNotFoundException is thrown decides the result.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fallback navigation through a URI scheme handled by the package it checks for. If that
     * package is missing too, it only toasts. The URI puts lat before lon, the reverse of the
     * parameter order: mEndLng "116.40" and mEndLat "39.90" give
     * ...&lat=39.90&lon=116.40&dev=0&style=2.
     */
    private void startGaoDeMap(String mEndLng, String mEndLat) {
        if (isInstallByread("com.autonavi.minimap")) {
            StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                    .append("税源地图");
            stringBuffer.append("&lat=").append(mEndLat)
                    .append("&lon=").append(mEndLng)
                    .append("&dev=").append(0)
                    .append("&style=").append(2);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            // setPackage limits resolution to that one package, so no other app can take the
            // intent.
            intent.setPackage("com.autonavi.minimap");
            context.startActivity(intent);
        } else {
            ToastUtil.showToast(context, "没有安装高德/百度地图客户端");
        }
    }

    /**
     * Rejects a coordinate only when it is exactly the string "0.0", so "0" or "0.00" pass this
     * test. Otherwise it builds an intent: URI that names its target package. It starts that
     * intent when the package is installed and hands the same coordinates to startGaoDeMap when it
     * is not.
     */
    private void startBaiduMap(String mEndLng, String mEndLat) {
        if (mEndLng.equals("0.0") || mEndLat.equals("0.0")) {
            ToastUtil.showToast(context, "终点坐标不明确，请确认");
        } else {
            // 终点
            Intent intent = null;
            try {
                // Latitude comes first in the location parameter, so "116.40","39.90" give
                // location=39.90,116.40. Intent.getIntent parses the intent: form, and the
                // #Intent;...;end tail carries the scheme and package.
                intent = Intent.getIntent("intent://map/navi?location=" + mEndLat + ","
                        + mEndLng + "&type=TIME&src=thirdapp.navi.examplecompany.exampleapp"
                        + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (isInstallByread("com.baidu.BaiduMap")) {
                context.startActivity(intent);
            } else {
                startGaoDeMap(mEndLng, mEndLat);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Null-safe because the two-argument constructor leaves the list null until setBean.
        return bean == null ? 0 : bean.size();
    }

    /**
     * refresh is called with the already-shrunk list after each successful take, pickup or
     * delivery reply.
     */
    public interface NoDataListener {
        public void refresh(List<OrderBean.DataBean> bean);

        public void showTextDialog(String text);
    }

    /**
     * A plain view cache. onCreateViewHolder assigns every field, so the constructor only passes
     * the row view up.
     */
    class OrderHolder extends RecyclerView.ViewHolder {
        //公共部分
        private TextView tv_price;//费用
        private TextView tv_time;//时间
        private TextView tv_shop_name;//商家名称
        private TextView tv_shop_distance;//商家距离
        private TextView tv_shop_address;//商家具体地址
        private TextView tv_user_address;//用户地址
        private TextView tv_user_distance;//用户距离
        private Button btn_confirm;//确定按钮
        /**
         * Whole-row container whose click opens the order detail.
         */
        private LinearLayout ll_all;

        //待取货
        private LinearLayout ll_daiquhuo;
        private Button btn_daiquhuo_lianxi_shangjia;
        private Button btn_daiquhuo_quhuo;
        private Button btn_daiquhuo_daohang_shangjia;

        //配送中
        private LinearLayout ll_peisongzhong;
        private Button btn_peisongzhong_lianxi_yonghu;
        private Button btn_peisongzhong_songda;
        private Button btn_peisongzhong_daohang_yonghu;

        private OrderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Appends to the current list and redraws every row. A null or empty batch is ignored with no
     * notify. A list must already be set, through the three-argument constructor or setBean.
     */
    public void addBean(List<OrderBean.DataBean> add) {
        if (add != null && add.size() > 0) {
            bean.addAll(add);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list reference and redraws everything. Later removals in the callbacks act on
     * this new list.
     */
    public void setBean(List<OrderBean.DataBean> bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }
}
