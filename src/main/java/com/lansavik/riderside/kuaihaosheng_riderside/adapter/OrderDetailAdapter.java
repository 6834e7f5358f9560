/*
 * Shows the goods of one order, one row per item with its name and its quantity after a
 * string-resource prefix.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.OrderDetailBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 before any data arrives. setBean and the second
     * constructor keep the caller's list rather than copying it.
     */
    private List<OrderDetailBean.DataBean.GoodsInfoBean> bean = new ArrayList<>();
    private Context context;

    public OrderDetailAdapter(Context context) {
        this.context = context;
    }

    public OrderDetailAdapter(Context context, List<OrderDetailBean.DataBean.GoodsInfoBean> bean) {
        this.context = context;
        this.bean = bean;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_order_detail, null);
        ViewHolder holder = new ViewHolder(view);
        holder.tvDishName = view.findViewById(R.id.tv_item_order_detail_dish_name);
        holder.tvDishNum = view.findViewById(R.id.tv_item_order_detail_dish_num);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvDishName.setText(bean.get(position).getGoodsName());
        // The quantity text is the R.string.cheng prefix followed by getGoodsNum, so 3 shows as
        // that prefix then "3".
        holder.tvDishNum.setText(context.getString(R.string.cheng) + bean.get(position).getGoodsNum());
    }

    @Override
    public int getItemCount() {
        // Gives 0 for both a null list and an empty one.
        return bean != null && bean.size() > 0 ? bean.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDishName;
        private TextView tvDishNum;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Does not notify the RecyclerView. The caller must call notifyDataSetChanged before the new
     * list is drawn.
     */
    public void setBean(List<OrderDetailBean.DataBean.GoodsInfoBean> bean) {
        this.bean = bean;
    }
}
