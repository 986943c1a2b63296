/*
 * Wraps another RecyclerView adapter and adds at most one header row at position 0 and one footer
 * row at the last position. Every other position is shifted down by one when a header exists
 * before it is handed to the inner adapter. getItemCount, isHeaderPosition and isFooterPosition
 * together define this mapping, so view types, binding and the item count stay consistent as a
 * header or footer is added or removed. Header and footer rows use a plain ViewHolder around the
 * stored view, and holder lifecycle callbacks are passed on to the inner adapter. For example,
 * with a header, a footer and five inner items the count is 7: position 0 is the header, 6 is the
 * footer and 3 binds inner item 2.
 */
package com.torbedor.iReader.ui.view.widget.linkageView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter的包装类 用于添加或删除HeaderView或footView
 */
public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned for the header and footer rows. Inner view types pass through unchanged,
     * so an inner type equal to either of these would be built as a header or footer in
     * onCreateViewHolder.
     */
    private static final int HEADER_TYPE = 1001;
    private static final int FOOTER_TYPE = 1002;
    private View headerView;
    private View footerView;
    private RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE) {
            // Header and footer holders wrap the stored views directly; parent is not used for
            // them.
            return new ViewHolder(headerView);
        } else if (viewType == FOOTER_TYPE) {
            return new ViewHolder(footerView);
        } else if (innerAdapter != null) {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are never bound because their views are supplied already built;
        // only inner rows reach the inner adapter.
        if (!isHeaderPosition(position) && !isFooterPosition(position)) {
            if (innerAdapter != null) {
                // Subtracting one undoes the header offset, so adapter position 1 becomes inner
                // position 0 when a header exists.
                int pos = haveHeaderView() ? position - 1 : position;
                innerAdapter.onBindViewHolder(holder, pos);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Uses the same mapping as the two-argument bind and passes payloads through unchanged, so
        // the inner adapter can apply partial updates.
        if (!isHeaderPosition(position) && !isFooterPosition(position)) {
            if (innerAdapter != null) {
                int pos = haveHeaderView() ? position - 1 : position;
                innerAdapter.onBindViewHolder(holder, pos, payloads);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the inner items plus one each for a header and a footer; a null inner
        // adapter counts as zero items.
        int count = innerAdapter == null ? 0 : innerAdapter.getItemCount();
        if (haveHeaderView()) {
            count++;
        }
        if (hasFooterView()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return HEADER_TYPE;
        } else if (isFooterPosition(position)) {
            return FOOTER_TYPE;
        } else {
            int pos = haveHeaderView() ? position - 1 : position;
            return innerAdapter.getItemViewType(pos);
        }
    }

    /**
     * 添加头布局 如果Header存在 抛出IllegalStateException
     * @param view header布局
     */
    public void addHeaderView(View view) {
        if (haveHeaderView()) {
            // Only one header is supported, so removeHeadView must be called before a new header
            // is added.
            throw new IllegalStateException("headview has already exists");
        } else {
            this.headerView = view;
            notifyItemInserted(0);
        }
    }

    public void removeHeadView() {
        if (haveHeaderView()) {
            headerView = null;
            // The header is always at index 0, so its removal is always reported there.
            notifyItemRemoved(0);
        }
    }

    /**
     * 添加底部布局 如果footerview已存在 抛出IllegalStateException
     * @param view footerview布局
     */
    public void addFooterView(View view) {
        if (hasFooterView()) {
            throw new IllegalStateException("footerview has already exists");
        } else {
            this.footerView = view;
            // This runs after the footer is set, so getItemCount already includes it and the new
            // footer's index is the last one.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public boolean haveHeaderView() {
        return headerView != null;
    }

    private boolean hasFooterView() {
        return footerView != null;
    }

    private boolean isHeaderPosition(int pos) {
        return haveHeaderView() && pos == 0;
    }

    private boolean isFooterPosition(int pos) {
        // The footer position is derived from getItemCount, so it moves whenever the inner item
        // count changes.
        return hasFooterView() && pos == getItemCount() - 1;
    }

    public void setHeaderHeight(int height) {
        if (headerView == null) {
            return;
        }
        // Returns early when either the measured height or the layout-param height already equals
        // the target. Otherwise it sets the layout-param height and rebinds every row through
        // notifyDataSetChanged. The header must already have layout params, because they are read
        // here without a null check.
        if (headerView.getHeight() == height ||
                headerView.getLayoutParams().height == height) {
            return;
        }
        headerView.getLayoutParams().height = height;
        headerView.requestLayout();
        notifyDataSetChanged();
    }

    public void setFooterHeight(int height) {
        if (footerView == null) {
            return;
        }
        // Same early return and update steps as setHeaderHeight, applied to the footer view.
        if (footerView.getHeight() == height ||
                footerView.getLayoutParams().height == height) {
            return;
        }
        footerView.getLayoutParams().height = height;
        footerView.requestLayout();
        notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Holder lifecycle callbacks are passed to the inner adapter for every holder, including
        // the header and footer holders this class creates.
        innerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public View getHeader() {
        return headerView;
    }

    public View getFooter() {
        return footerView;
    }

    /**
     * @description 包裹HeaderView或FooterView的ViewHolder对象
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


}
