/*
 * Lists announcements in a RecyclerView, one title-and-time row each. The screen calls setData for
 * a fresh list and addData to append another page, and both refresh the whole list. Tapping a row
 * starts MessageDetailActivity with that item's tid as an extra.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;
import com.lansavik.riderside.kuaihaosheng_riderside.activity.MessageDetailActivity;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动公告，一行一条；点击打开该公告的详情页
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * Starts empty and never becomes null, because setData swaps a null argument for a new list.
     * getItemCount and addData rely on this.
     */
    private List<MessageBean.MsgBean> data = new ArrayList<>();
    private Context context;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tvTitle = view.findViewById(R.id.tv_item_message_title);
        holder.tvTime = view.findViewById(R.id.tv_item_message_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvTitle.setText(data.get(position).getTitle());
        holder.tvTime.setText(data.get(position).getTime());
        // A new listener is set on every bind because recycled rows are reused for other
        // positions. The position given at bind time picks the item whose tid is sent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MessageDetailActivity.class);
                i.putExtra("tid", data.get(position).getTid());
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setData(List<MessageBean.MsgBean> data) {
        // The list passed in is stored, not copied, so a later addData appends into the caller's
        // own list.
        this.data = data != null ? data : new ArrayList<MessageBean.MsgBean>();
        notifyDataSetChanged();
    }

    public void addData(List<MessageBean.MsgBean> add) {
        if (add != null) {
            data.addAll(add);
            notifyDataSetChanged();
        }
    }
}
