/*
 * Builds one of two view trees for a list inside the linkage view and switches between the list, a
 * loading view and an empty or error view. When useSwipeRefresh is set, the list and loading view
 * share a frame inside a ZYSwipeRefreshLayout whose child-scroll check is delegated to the list.
 * Otherwise the list sits in an EinkScrollContainer and the loading view is a direct sibling drawn
 * above it. Each show method sets the list's visibility, configures the loading view's empty part
 * and click listener, then shows or hides the loading view.
 */
package com.torbedor.iReader.ui.view.widget.linkageView;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.extend.swipeRefreshLayout.ZYSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;

/**
 * @description 联动View里面的可滑动View(SwipeRefreshLayout或EinkScrollContainer + RecyclerView)
 */
public class LinkageInnerView extends FrameLayout {
	public ZYSwipeRefreshLayout mSwipeLayout;
	public LinkageInnerRecyclerView mRecyclerView;
	public EinkScrollContainer mEinkScrollContainer;
	/**
	 * The field initializer runs after super() returns but before the constructor body. Only the
	 * boolean constructor sets this to true before initLayout, so the other constructors always
	 * build the eink layout.
	 */
	private boolean useSwipeRefresh = false;
	public LoadingView mLoadingView;
	/**
	 * This is read only when a refresh fires, so it can be set before or after the layout is
	 * built.
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener;

	public LinkageInnerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(context);
	}

	@VersionCode(11400)
	public LinkageInnerView(@NonNull Context context, boolean useSwipeRefresh) {
		super(context);
		this.useSwipeRefresh = useSwipeRefresh;
		initLayout(context);
	}

	public LinkageInnerView(@NonNull Context context) {
		this(context,null);
	}

	public LinkageInnerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context,attrs,0);
	}

	private void initLayout(Context context) {
		if(useSwipeRefresh){
			initSwipeLayout(context);
		}else{
			initEinkLayout(context);
		}
	}

	private void initSwipeLayout(Context context) {
		mSwipeLayout = new ZYSwipeRefreshLayout(getContext());
		mSwipeLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
		mSwipeLayout.setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			/**
			 * Method that is called when the pull to refresh is triggered by a swipe
			 * gesture down the list.
			 */
			@Override
			public void onRefresh() {
				if(refreshListener != null){
					refreshListener.onRefresh();
				}
			}
		});
		mSwipeLayout.setIsNestedWithLinkageView(true);
		mSwipeLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mSwipeLayout.setEnabled(true);
		FrameLayout swipeContainer = new FrameLayout(context);
		mRecyclerView = new LinkageInnerRecyclerView(context);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mRecyclerView.setItemAnimator(null);
		mRecyclerView.setFocusable(false);

		mLoadingView = new LoadingView(context);
		// The loading view is full width (-1 is MATCH_PARENT) and 150 dp tall.
		mLoadingView.setLayoutParams(new FrameLayout.LayoutParams(-1, Util.dipToPixel(PluginRely.getAppContext(), 150)));
		mLoadingView.mTvTips.setVisibility(View.GONE);
		mLoadingView.mLine.setVisibility(View.GONE);
		// In swipe mode the list starts INVISIBLE, keeping its layout, while the eink layout
		// starts it GONE.
		mRecyclerView.setVisibility(View.INVISIBLE);

		swipeContainer.addView(mRecyclerView, new ViewGroup.LayoutParams(-1, -1));
		// It is added after the list, so the loading view is drawn above it.
		swipeContainer.addView(mLoadingView);
		// The swipe layout asks the list's canChildScrollUp to decide whether the list is at its
		// top.
		mSwipeLayout.setOnChildScrollUpCallback(mRecyclerView);
		mSwipeLayout.addView(swipeContainer, new FrameLayout.LayoutParams(-1, -1));
		addView(mSwipeLayout, new LayoutParams(-1, -1));
	}

	private void initEinkLayout(Context context) {
		mEinkScrollContainer = new EinkScrollContainer(context);
		mRecyclerView = new LinkageInnerRecyclerView(context);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mRecyclerView.setItemAnimator(null);
		mRecyclerView.setFocusable(false);

		mLoadingView = new LoadingView(context);
		mLoadingView.setLayoutParams(new FrameLayout.LayoutParams(-1, Util.dipToPixel(PluginRely.getAppContext(), 150)));
		mLoadingView.mTvTips.setVisibility(View.GONE);
		mLoadingView.mLine.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.GONE);
		mEinkScrollContainer.addView(mRecyclerView);
		mEinkScrollContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		addView(mEinkScrollContainer);
		// It is added after the container, so the loading view is drawn above the list.
		addView(mLoadingView);
	}

	public void showLoadingView() {
		// INVISIBLE rather than GONE keeps the list's size while the loading view covers it.
		mRecyclerView.setVisibility(View.INVISIBLE);
		mLoadingView.mLlEmptyView.setVisibility(View.GONE);
		// This clears any retry listener left by showLoadError.
		mLoadingView.setOnClickListener(null);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	public void showEmptyView() {
		mRecyclerView.setVisibility(View.INVISIBLE);
		mLoadingView.mLlEmptyView.setVisibility(View.VISIBLE);
		mLoadingView.setOnClickListener(null);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	public void setEmptyIcon(int res) {
		mLoadingView.setEmptyIcon(res);
	}

	public void setEmptyTips(String tips) {
		mLoadingView.setEmptyTips(tips);
	}

	@VersionCode(11100)
	public void setEmptyTipColor(@ColorInt int color) {
		mLoadingView.setEmptyTipColor(color);
	}

	public void showRecyclerView() {
		// The empty part is reset to VISIBLE while the whole loading view is hidden. Each other
		// show method sets it explicitly before showing, so this has no visible effect here.
		mLoadingView.mLlEmptyView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingView.setOnClickListener(null);
		mRecyclerView.setVisibility(View.VISIBLE);
	}

	public void showLoadError(String tips, View.OnClickListener onClickListener) {
		mRecyclerView.setVisibility(View.INVISIBLE);
		mLoadingView.setEmptyTips(tips);
		mLoadingView.mLlEmptyView.setVisibility(View.VISIBLE);
		// The whole loading view becomes clickable, so a tap anywhere on it calls onClickListener,
		// for example to retry.
		mLoadingView.setOnClickListener(onClickListener);
		mLoadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void offsetTopAndBottom(int offset) {
		// This only delegates to the superclass.
		super.offsetTopAndBottom(offset);
	}

	@VersionCode(11400)
	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		// The listener is called from the swipe layout's refresh callback. In eink mode there is
		// no swipe layout, so nothing calls it.
		refreshListener = listener;
	}

}
