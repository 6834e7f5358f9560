/*
 * Wraps another RecyclerView adapter and adds one footer row after its items, at position
 * inner.getItemCount(). A scroll listener moves the state from COMPLETE to LOADING when the last
 * inner row comes into view, then calls onLoadMore. The owner must then call showLoadComplete or
 * showLoadError; while the state stays LOADING, no further load starts. The wrapper registers no
 * observer on the inner adapter, so data changes must be announced through the wrapper's own
 * notify methods.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.loadmore;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansavik.riderside.kuaihaosheng_riderside.R;

/**
 * 给列表加一个加载更多的尾部。尾部有三种状态：加载中、加载完成（不显示）、加载失败（点击重试）。
 * 列表（LinearLayoutManager）滑到最后一行且处于加载完成状态时，转为加载中并回调 onLoadMore。
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Inner view types must not use this value, or onCreateViewHolder would build a footer for
     * them.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;
    private static final int STATE_LOADING = 1;
    private static final int STATE_COMPLETE = 2;
    private static final int STATE_ERROR = 3;

    private final Context context;
    private final RecyclerView.Adapter inner;
    private OnLoadListener onLoadListener;
    /**
     * It starts at COMPLETE so that the first time the list end is reached, a load can start.
     */
    private int state = STATE_COMPLETE;

    public LoadMoreWrapper(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.inner = adapter;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 本页加载结束，尾部隐藏
     */
    public void showLoadComplete() {
        setState(STATE_COMPLETE);
    }

    /**
     * 加载失败，尾部显示点击重试
     */
    public void showLoadError() {
        setState(STATE_ERROR);
    }

    private void setState(int state) {
        this.state = state;
        // The footer sits at the index equal to the inner count, so only the footer is rebound and
        // bind() shows the new state.
        notifyItemChanged(inner.getItemCount());
    }

    @Override
    public int getItemCount() {
        // The footer row is counted even when the inner adapter is empty, and in that case it sits
        // at position 0.
        return inner.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_load_more_footer, parent, false);
            return new FooterHolder(view);
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).bind();
        } else {
            inner.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The cast below needs a LinearLayoutManager or one of its subclasses; any other
            // layout manager throws ClassCastException.
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // 最后一行进入视野（滑到底部）时加载下一页；回调推迟到布局结束之后
                int last = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                // Example: 10 inner rows fill positions 0 to 9 and the footer takes 10, so a last
                // visible position of 9 or 10 qualifies. An empty inner list never starts a load.
                if (state == STATE_COMPLETE && onLoadListener != null && inner.getItemCount() > 0
                        && last >= inner.getItemCount() - 1) {
                    // The state is set before posting, so scroll events that arrive before the
                    // posted task runs see LOADING and do not start a second load.
                    state = STATE_LOADING;
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(inner.getItemCount());
                            onLoadListener.onLoadMore();
                        }
                    });
                }
            }
        });
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        private final ProgressBar pbLoading;
        private final TextView tvState;

        FooterHolder(View itemView) {
            super(itemView);
            pbLoading = (ProgressBar) itemView.findViewById(R.id.pb_load_more_footer);
            tvState = (TextView) itemView.findViewById(R.id.tv_load_more_footer);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a failed footer reacts to a tap. Switching to LOADING first shows the
                    // spinner and makes further taps do nothing until the owner reports a result.
                    if (state == STATE_ERROR && onLoadListener != null) {
                        setState(STATE_LOADING);
                        onLoadListener.onRetry();
                    }
                }
            });
        }

        void bind() {
            // 加载完成时尾部的子控件都隐藏，尾部高度为 0
            pbLoading.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
            tvState.setVisibility(state == STATE_COMPLETE ? View.GONE : View.VISIBLE);
            tvState.setText(state == STATE_LOADING ? R.string.bases_load_more_loading : R.string.bases_load_more_error);
        }
    }

    public interface OnLoadListener {
        /**
         * 点击加载失败的尾部
         */
        void onRetry();

        /**
         * 尾部进入视野，加载下一页
         */
        void onLoadMore();
    }
}
