/*
 * Lists wallet detail records in a RecyclerView, one row each with remark, creation time and
 * money. The screen calls setData with the first page and addData to append later pages, and each
 * call redraws the whole list.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.MyWalletDetails;

import java.util.List;

/**
 * 钱包明细，一行一条记录
 */
public class MyWalletAdapter extends RecyclerView.Adapter<MyWalletAdapter.ViewHolder> {
    /**
     * Null until setData is called. getItemCount reports 0 for null, so no row is bound before
     * then.
     */
    private List<MyWalletDetails.DataBean> data = null;
    private Context context;

    public MyWalletAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_wallet, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvRemark = view.findViewById(R.id.tv_item_my_wallet_remark);
        holder.tvTime = view.findViewById(R.id.tv_item_my_wallet_time);
        holder.tvMoney = view.findViewById(R.id.tv_item_my_wallet_money);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvRemark.setText(data.get(position).getRemark());
        holder.tvTime.setText(data.get(position).getCreateTime());
        // Each field is read from the record at this position and shown as is; no formatting is
        // applied here.
        holder.tvMoney.setText(data.get(position).getMoney());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRemark;
        private TextView tvTime;
        private TextView tvMoney;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setData(List<MyWalletDetails.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list last passed to setData, so setData must first have been given a
     * non-null, modifiable list. A null argument is ignored.
     */
    public void addData(List<MyWalletDetails.DataBean> add) {
        if (add != null) {
            data.addAll(add);
            notifyDataSetChanged();
        }
    }
}
