package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.support.extend.swipeRefreshLayout.ZYSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;

/**
 * A whole list page: an optional toolbar, then a pull-to-refresh list that loads further pages at
 * its end, with the loading, error and empty states over it. The page's OnRefreshLoadMoreListener
 * is asked for the first page (pull or retry) and for the next ones.
 */
public class OverallRefreshView extends LinearLayout {
    private ZYSwipeRefreshLayout mSwipeLayout;
    private EinkScrollContainer mEinkScrollContainer;
    private SuperRecycleView mRecycleView;
    /** The list's last row: loading, no more, or failed (a tap retries). */
    public LoadFooterStateLayout mFooterLoadingLayout;
    private CommonEmptyView mEmptyView;
    private String mEmptyTips;
    private OnRefreshLoadMoreListener mListener;

    public OverallRefreshView(Context context) {
        this(context, null);
    }

    public OverallRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initView(boolean immersive, boolean useToolbar, boolean loadMore) {
        initView(immersive, useToolbar, loadMore, false);
    }

    /**
     * @param useToolbar puts a toolbar on top, for the page to find and fill
     * @param loadMore asks for further pages at the end of the list
     * @param einkScroll puts the list in an EinkScrollContainer
     */
    public void initView(boolean immersive, boolean useToolbar, boolean loadMore, boolean einkScroll) {
        removeAllViews();
        Context context = getContext();
        if (useToolbar) {
            ZYToolbar toolbar = new ZYToolbar(context);
            toolbar.setId(R.id.toolbar_layout_id);
            addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout content = new FrameLayout(context);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        mRecycleView = new SuperRecycleView(context);
        mRecycleView.setLayoutManager(new LinearLayoutManager(context));
        mRecycleView.setAutoLoadMoreEnable(loadMore);
        SuperRecycleView.LoadMoreListener loadMoreListener = new SuperRecycleView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mFooterLoadingLayout.onLoadMore();
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        };
        mRecycleView.setLoadMoreListener(loadMoreListener);
        mFooterLoadingLayout = new LoadFooterStateLayout(context);
        mFooterLoadingLayout.setLoadMoreListener(loadMoreListener);
        if (loadMore) {
            mRecycleView.addFooterView(mFooterLoadingLayout);
        }
        mSwipeLayout = new ZYSwipeRefreshLayout(context);
        if (einkScroll) {
            mEinkScrollContainer = new EinkScrollContainer(context);
            mEinkScrollContainer.addView(mRecycleView, new FrameLayout.LayoutParams(-1, -1));
            mSwipeLayout.addView(mEinkScrollContainer, new ViewGroup.LayoutParams(-1, -1));
        } else {
            mSwipeLayout.addView(mRecycleView, new ViewGroup.LayoutParams(-1, -1));
        }
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
        content.addView(mSwipeLayout, new FrameLayout.LayoutParams(-1, -1));

        mEmptyView = new CommonEmptyView(context);
        mEmptyView.setOnViewClickListener(new CommonEmptyView.OnViewClickListener() {
            @Override
            public void onClick(View view) {
                mEmptyView.loading();
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
        content.addView(mEmptyView, new FrameLayout.LayoutParams(-1, -1));
    }

    public SuperRecycleView getSuperRecycleView() {
        return mRecycleView;
    }

    public ZYSwipeRefreshLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    public EinkScrollContainer getEinkScrollContainer() {
        return mEinkScrollContainer;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycleView.setAdapter(adapter);
    }

    public void notifyDataSetChanged() {
        if (mRecycleView.getLoadAdapter() != null) {
            mRecycleView.getLoadAdapter().notifyDataSetChanged();
        }
    }

    public void setRefreshListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        mSwipeLayout.setEnabled(enable);
    }

    public void setEmptyTips(String tips) {
        mEmptyTips = tips;
    }

    private boolean isEmpty() {
        RecyclerView.Adapter adapter = mRecycleView.getLoadAdapter();
        return adapter == null || adapter.getItemCount() == mRecycleView.getFooterAndHeadCount();
    }

    /** A page arrived; hasNext tells whether another one may be asked for. */
    public void loadDataDone(boolean hasNext) {
        mSwipeLayout.setRefreshing(false);
        mRecycleView.notifyMoreFinish(hasNext);
        if (hasNext) {
            mFooterLoadingLayout.showLoadMoreErr(false);
        } else {
            mFooterLoadingLayout.showNoMore();
        }
        if (isEmpty()) {
            if (!TextUtils.isEmpty(mEmptyTips)) {
                mEmptyView.mEmptyView.setTips(mEmptyTips);
            }
            mEmptyView.setVisibility(VISIBLE);
            mEmptyView.mLoadingView.setVisibility(GONE);
            mEmptyView.mErrorView.setVisibility(GONE);
            mEmptyView.mEmptyView.setVisibility(VISIBLE);
        } else {
            mEmptyView.loadSuccess();
        }
    }

    /** Loading failed: an empty list shows the error page, a filled one may try its next page again. */
    public void loadError(int code, String message) {
        mSwipeLayout.setRefreshing(false);
        mRecycleView.setLoadingMore(false);
        mFooterLoadingLayout.showLoadMoreErr(true);
        if (isEmpty()) {
            if (!TextUtils.isEmpty(message)) {
                mEmptyView.setErrorTips(message);
            }
            mEmptyView.loadError();
        }
    }

    public interface OnRefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
