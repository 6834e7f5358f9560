/*
 * Lists notifications in a RecyclerView, one row each with title, content and time. The list is
 * only ever replaced whole through setDatas, which redraws every row; nothing appends to it.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.NotificationCenter;

import java.util.ArrayList;

/**
 * 通知中心，一行一条通知
 */
public class NotificationCentetAdapter extends RecyclerView.Adapter<NotificationCentetAdapter.ViewHolder> {
    /**
     * Null until setDatas is called, and setDatas also accepts null. getItemCount treats null as
     * zero rows, so onBindViewHolder never reads a null list.
     */
    private ArrayList<NotificationCenter> datas = null;
    private Context context;

    public NotificationCentetAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params and leaves adding
        // the row to RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification_center, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvTitle = view.findViewById(R.id.tv_item_notification_title);
        holder.tvContent = view.findViewById(R.id.tv_item_notification_content);
        holder.tvTime = view.findViewById(R.id.tv_item_notification_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitle.setText(datas.get(position).getTitle());
        holder.tvContent.setText(datas.get(position).getContent());
        holder.tvTime.setText(datas.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The list is stored as given, not copied. Changes the caller makes to it appear on screen
     * only after another setDatas or notify call.
     */
    public void setDatas(ArrayList<NotificationCenter> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
