/*
 * Shows the rider's order history grouped by day. Each row has a date and, below it, a block built
 * in code with one text view per order of that day. setDatas replaces the days, addDatas appends
 * more, and both redraw the whole list.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.MyTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单，一行一天：日期，下面是当天送达的订单
 */
public class MyTaskFirstAdapter extends RecyclerView.Adapter<MyTaskFirstAdapter.ViewHolder> {
    private List<MyTask.DataBean> datas = new ArrayList<>();
    private Context context;

    public MyTaskFirstAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_task_first, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvDate = view.findViewById(R.id.tv_item_my_task_date);
        holder.llOrders = view.findViewById(R.id.ll_item_my_task_orders);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvDate.setText(datas.get(position).getDate());
        // A recycled row still holds the previous day's order views, so they are cleared before
        // this day's are added. Without this, orders would pile up across binds.
        holder.llOrders.removeAllViews();
        List<MyTask.DataBean.DateInfosBean> infos = datas.get(position).getDateInfos();
        // A null order list leaves the block empty. The null test sits in the loop condition, so
        // it runs before every size call.
        for (int i = 0; infos != null && i < infos.size(); i++) {
            MyTask.DataBean.DateInfosBean info = infos.get(i);
            TextView tv = new TextView(context);
            tv.setPadding(24, 16, 24, 16);
            // Each order is three lines: shop name with the jin_bi string and post price, then
            // buyer address, then send number and finish time. Example: shop A with price 5 gives
            // "A  " + the jin_bi text + "5" as the first line.
            tv.setText(info.getShopName() + "  " + context.getString(R.string.jin_bi) + info.getPostPrice()
                    + "\n" + info.getBuyerAddress() + "\n" + info.getSendNo() + "  " + info.getFinishTime());
            holder.llOrders.addView(tv);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;
        private LinearLayout llOrders;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setDatas(List<MyTask.DataBean> datas) {
        this.datas = datas != null ? datas : new ArrayList<MyTask.DataBean>();
        notifyDataSetChanged();
    }

    public void addDatas(List<MyTask.DataBean> add) {
        if (add != null) {
            datas.addAll(add);
            notifyDataSetChanged();
        }
    }
}
