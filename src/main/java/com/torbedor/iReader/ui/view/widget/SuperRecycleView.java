package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with footer views after its items, that asks its LoadMoreListener for the next
 * page when the last item scrolls into view (until told there is no more data).
 */
public class SuperRecycleView extends RecyclerView {
    private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE;

    private final List<View> mFooters = new ArrayList<>();
    private LoadAdapter mLoadAdapter;
    private LoadMoreListener mLoadMoreListener;
    private boolean mAutoLoadMore = true;
    private boolean mLoadingMore;
    private boolean mNoMoreData;

    public SuperRecycleView(Context context) {
        this(context, null);
    }

    public SuperRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        if (mLoadMoreListener == null || !mAutoLoadMore || mLoadingMore || mNoMoreData || mLoadAdapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= 0 && last >= mLoadAdapter.getItemCount() - 1 - mFooters.size()) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mLoadAdapter = adapter == null ? null : new LoadAdapter(adapter);
        super.setAdapter(mLoadAdapter);
    }

    /** The adapter the list shows: the given one followed by the footers. */
    public Adapter getLoadAdapter() {
        return mLoadAdapter;
    }

    public void addFooterView(View footer) {
        if (footer.getLayoutParams() == null) {
            footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooters.add(footer);
        if (mLoadAdapter != null) {
            mLoadAdapter.notifyDataSetChanged();
        }
    }

    /** The views shown around the items (this list has footers only). */
    public int getFooterAndHeadCount() {
        return mFooters.size();
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        mAutoLoadMore = enable;
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
    }

    public void setIsNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    /** A page arrived: loading may start again while hasMore. */
    public void notifyMoreFinish(boolean hasMore) {
        mLoadingMore = false;
        mNoMoreData = !hasMore;
        if (mLoadAdapter != null) {
            mLoadAdapter.notifyDataSetChanged();
        }
    }

    public void setBgPaintColor(int color) {
        setBackgroundColor(color);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private class LoadAdapter extends Adapter<ViewHolder> {
        private final Adapter mInner;

        LoadAdapter(Adapter inner) {
            mInner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + mFooters.size();
        }

        @Override
        public int getItemViewType(int position) {
            int innerCount = mInner.getItemCount();
            return position < innerCount ? mInner.getItemViewType(position) : FOOTER_TYPE_BASE + position - innerCount;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int footer = viewType - FOOTER_TYPE_BASE;
            if (footer >= 0 && footer < mFooters.size()) {
                return new ViewHolder(mFooters.get(footer)) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < mInner.getItemCount()) {
                mInner.onBindViewHolder(holder, position);
            }
        }
    }
}
