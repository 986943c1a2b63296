package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;

/**
 * Stands in for a page's content while it loads (loading()), when loading failed (loadError(), a
 * click retries through the OnViewClickListener) and disappears once it loaded (loadSuccess()).
 */
public class CommonEmptyView extends FrameLayout {
    /** setLoadingStyle value for the night look. */
    private static final int STYLE_NIGHT = 2;

    public final CommonLoadingPage mLoadingView;
    public final CommonDefaultPage mErrorView;
    public final CommonDefaultPage mEmptyView;
    private OnViewClickListener mListener;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingView = new CommonLoadingPage(context);
        mErrorView = new CommonDefaultPage(context);
        mErrorView.setImageTips(0, R.string.common_error_page_net);
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        mEmptyView = new CommonDefaultPage(context);
        addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading();
    }

    private void show(View page) {
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(page == mLoadingView ? VISIBLE : GONE);
        mErrorView.setVisibility(page == mErrorView ? VISIBLE : GONE);
        mEmptyView.setVisibility(page == mEmptyView ? VISIBLE : GONE);
    }

    public void loading() {
        show(mLoadingView);
    }

    public void loadError() {
        show(mErrorView);
    }

    public void loadSuccess() {
        setVisibility(GONE);
    }

    public void setErrorTips(String tips) {
        mErrorView.setTips(tips);
    }

    /** 1 for the day look, 2 for the night look. */
    public void setLoadingStyle(int style) {
        mLoadingView.mTipView.setTextColor(style == STYLE_NIGHT ? Color.DKGRAY : Color.GRAY);
    }

    public void setLoadingBackgroundColor(int color) {
        mLoadingView.setBackgroundColor(color);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }

    public interface OnViewClickListener {
        void onClick(View view);
    }
}
