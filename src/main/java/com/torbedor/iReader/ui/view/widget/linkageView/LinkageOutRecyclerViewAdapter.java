package com.torbedor.iReader.ui.view.widget.linkageView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of the outer list of a LinkageView: the inner adapter's rows (the page header), then a
 * placeholder as tall as the floating tab strip, then one LinkageViewPager filling the rest of the
 * list's height. The floating strip follows the placeholder and stays pinned at the top once the
 * placeholder scrolls past it.
 */
public class LinkageOutRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PLACEHOLDER = Integer.MIN_VALUE;
    private static final int TYPE_PAGER = Integer.MIN_VALUE + 1;

    private final Context mContext;
    private final RecyclerView mOutRecyclerView;
    private final RecyclerView.Adapter mInnerAdapter;
    private IViewPagerHolderListener mPagerHolderListener;
    private OnFloatViewStateChangeListener mFloatStateListener;
    private View mFloatView;
    private int mFloatViewHeight;
    private boolean mHasSetData;

    public LinkageOutRecyclerViewAdapter(Context context, RecyclerView outRecyclerView, RecyclerView.Adapter innerAdapter) {
        mContext = context;
        mOutRecyclerView = outRecyclerView;
        mInnerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            // The inner rows come first in the outer list, so their positions carry over as they are.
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
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void setViewPagerHolderListener(IViewPagerHolderListener listener) {
        mPagerHolderListener = listener;
    }

    public void setOnFloatViewStateChangeListener(OnFloatViewStateChangeListener listener) {
        mFloatStateListener = listener;
    }

    public void setFloatView(View floatView, int height) {
        mFloatView = floatView;
        mFloatViewHeight = height;
    }

    /** The tab strip and the pages are shown once the header's data is set. */
    public void setHasSetData(boolean hasSetData) {
        mHasSetData = hasSetData;
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount() + (mHasSetData ? 2 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        if (position < innerCount) {
            return mInnerAdapter.getItemViewType(position);
        }
        return position == innerCount ? TYPE_PLACEHOLDER : TYPE_PAGER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PLACEHOLDER) {
            final LinkageFloatPlaceHolderView placeHolder = new LinkageFloatPlaceHolderView(mContext);
            placeHolder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFloatViewHeight));
            placeHolder.setOnOffsetTopAndBottomListener(new LinkageFloatPlaceHolderView.OnOffsetTopAndBottomListener() {
                @Override
                public void onOffsetTopAndBottom(int top) {
                    onPlaceHolderMoved(top);
                }
            });
            placeHolder.setOnDetachedFromWindowListener(new LinkageFloatPlaceHolderView.OnDetachedFromWindowListener() {
                @Override
                public void onDetached() {
                    if (mFloatStateListener != null) {
                        mFloatStateListener.onHide();
                    }
                }
            });
            return new RecyclerView.ViewHolder(placeHolder) {
            };
        }
        if (viewType == TYPE_PAGER) {
            LinkageViewPager pager = new LinkageViewPager(mContext);
            pager.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.max(mOutRecyclerView.getHeight() - mFloatViewHeight, 0)));
            if (mPagerHolderListener != null) {
                mPagerHolderListener.onViewPagerHolderCreate(pager);
            }
            return new RecyclerView.ViewHolder(pager) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    private void onPlaceHolderMoved(int top) {
        int position = mInnerAdapter.getItemCount();
        if (mFloatView != null) {
            mFloatView.setY(Math.max(top, 0));
        }
        if (mFloatStateListener != null) {
            if (top <= 0) {
                mFloatStateListener.onFixed(position);
            } else {
                mFloatStateListener.onMove(position);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_PAGER) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = Math.max(mOutRecyclerView.getHeight() - mFloatViewHeight, 0);
            holder.itemView.setLayoutParams(params);
            if (mPagerHolderListener != null) {
                mPagerHolderListener.onViewPagerHolderBind((LinkageViewPager) holder.itemView);
            }
        } else if (type != TYPE_PLACEHOLDER) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() == TYPE_PAGER && mPagerHolderListener != null) {
            mPagerHolderListener.onViewPagerHolderUnbind();
        }
    }

    /** Follows the view pager item of the list. */
    public interface IViewPagerHolderListener {
        void onViewPagerHolderCreate(LinkageViewPager vp);

        void onViewPagerHolderBind(LinkageViewPager vp);

        void onViewPagerHolderUnbind();
    }

    /** Follows the floating strip: pinned at the top, moving with the list, or gone. */
    public interface OnFloatViewStateChangeListener {
        void onFixed(int position);

        void onHide();

        void onMove(int position);
    }
}
