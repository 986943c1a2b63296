package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * The footer of a paged list: "more" (a tap loads the next page), loading, no more, or load
 * failed (a tap retries).
 */
public class LoadFooterStateLayout extends LinearLayout {
    private final ProgressBar mProgress;
    private final TextView mTextView;
    private SuperRecycleView.LoadMoreListener mListener;
    private boolean mLoading;
    private boolean mNoMore;

    public LoadFooterStateLayout(Context context) {
        this(context, null);
    }

    public LoadFooterStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgress);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.GRAY);
        mTextView.setPadding(padding / 2, 0, 0, 0);
        addView(mTextView);
        showState(false, R.string.more);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mLoading && !mNoMore && mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
    }

    private void showState(boolean loading, int textRes) {
        mLoading = loading;
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        mTextView.setText(textRes);
    }

    public void setLoadMoreListener(SuperRecycleView.LoadMoreListener listener) {
        mListener = listener;
    }

    /** The next page is loading. */
    public void onLoadMore() {
        mNoMore = false;
        showState(true, R.string.loading);
    }

    public void showNoMore() {
        mNoMore = true;
        showState(false, R.string.tip_no_more);
    }

    /** @param show true: loading failed, a tap retries; false: back to "more" */
    public void showLoadMoreErr(boolean show) {
        mNoMore = false;
        showState(false, show ? R.string.tip_load_more_error : R.string.more);
    }
}
