/*
 * Builds and drives one page of a linked tab pager. It owns a LinkageInnerView, wraps the page
 * adapter in a HeaderAndFooterAdapter with a LoadingView footer, and tracks whether a refresh
 * (type 0) or a load-more (type 1) is running. Callers report each request through onLoadingStart
 * and onLoadingEnd, which switch the page between its loading, empty, error and list views and set
 * the footer to loading, tip or hidden. The footer's layout listener starts the next load-more by
 * itself while nothing is loading and the end of data has not been reached, and its tip can be
 * tapped to retry after a failure. setRecyclerViewAdapter must run before the loading callbacks,
 * which read the adapter back as a HeaderAndFooterAdapter.
 */
package com.torbedor.iReader.ui.view.widget.linkageView;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.MultiTypeAdapter;
import com.torbedor.iReader.ui.model.StyleNamed;

public class LinkageRecyclerViewPagerTab {

  /**
   * Above this many inner items, the no-more footer shows its tip: with 8 items the footer is
   * hidden (height 0), and with 25 it reads the no-more text.
   */
  public static final int LIMIT_SHOW_LOAD_MORE_TIPS = 10;
  public static final int RESULT_STATE_NORMAL = 0;
  public static final int RESULT_STATE_NO_MORE = 1;
  public static final int RESULT_STATE_NO_DATA = 2; //加载更多事件中接口没更新数据
  public static final int RESULT_STATE_ERROR = 3; //加载更多事件中接口失败

  // footer 的展示模式
  private static final int FOOTER_MODE_LOADING = 1;
  private static final int FOOTER_MODE_TIP = 2;
  private static final int FOOTER_MODE_HIDDEN = 3;

  /**
   * Set when the last load-more ended in error; the footer tap and the full-page retry call
   * loadMore only while it is true.
   */
  private boolean loadMoreFailed;
  /**
   * Also set once there is no more data, which stops the footer's automatic load-more.
   */
  private boolean emptyShown;
  private String pageTitle;
  private String pageSubTitle;
  LinkageInnerView innerView;
  private boolean loadMoreLoading;
  private boolean refreshing;

  /**
   * The tip texts are static, so initTips and setNoMoreTip change them for every tab, not just
   * this one.
   */
  private static String loadErrorTip = "加载失败，点击重试";
  private static String loadErrorRetryTip = "加载失败，下拉重试";
  private static String noMoreTip = "这是我们的底线";
  private static final String loadingTip = "加载中...";
  /**
   * 50 dp in pixels, computed once from the application context.
   */
  private static final int footerHeight = Util.dipToPixel(PluginRely.getAppContext(), 50);

  @VersionCode(11400)
  public LinkageRecyclerViewPagerTab(Context context, String title, boolean isNight) {
    initTips(context);
    pageTitle = title;
    createInnerView(context, isNight);
  }

  public LinkageRecyclerViewPagerTab(Context context, String title) {
    this(context, title, false);
  }

  private void initTips(Context context) {
    noMoreTip = context.getResources().getString(R.string.tip_no_more);
    loadErrorTip = context.getResources().getString(R.string.tip_load_more_error);
  }

  public void setNoMoreTip(String tip) {
    noMoreTip = tip;
  }

  private void createInnerView(Context context, boolean isNight) {
    innerView = new LinkageInnerView(context, isNight);
  }

  public void setRecyclerViewAdapter(
      Context context,
      MultiTypeAdapter<StyleNamed> multiTypeAdapter,
      boolean isNight
  ) {
    // The footer is added after wrapping, so it sits below every item of the given adapter.
    HeaderAndFooterAdapter headerAndFooterAdapter
        = new HeaderAndFooterAdapter(multiTypeAdapter);
    headerAndFooterAdapter.addFooterView(createFooterView(context, isNight));
    innerView.mRecyclerView.setAdapter(headerAndFooterAdapter);
  }

  @VersionCode(11200)
  public void setRecyclerViewAdapter(RecyclerView.Adapter adapter, Context context,
      boolean isNight) {
    HeaderAndFooterAdapter headerAndFooterAdapter
        = new HeaderAndFooterAdapter(adapter);
    headerAndFooterAdapter.addFooterView(createFooterView(context, isNight));
    innerView.mRecyclerView.setAdapter(headerAndFooterAdapter);
  }

  public void setRecyclerViewLoadListener(LinkageInnerRecyclerView.OnLoadListener listener) {
    innerView.mRecyclerView.setPreLoadListener(listener);
  }

  @VersionCode(11400)
  public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
    innerView.setOnRefreshListener(listener);
  }

  @VersionCode(11400)
  public void setRefreshing() {
    if (innerView.mSwipeLayout != null) {
      innerView.mSwipeLayout.setRefreshing(true);
    }
  }

  private View createFooterView(Context context, boolean isNight) {
    final LoadingView view = new LoadingView(context);
    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    // Tapping the footer text retries only after a failed load-more.
    view.mTvTips.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isLoadMoreFailed() && innerView.mRecyclerView.getLoadListener() != null) {
          innerView.mRecyclerView.getLoadListener().loadMore();
        }
      }
    });

    if (isNight) {
      view.setTipColor(PluginRely.getColor(R.color.common_text_tertiary_night));
      view.setLineColor(PluginRely.getColor(R.color.nightDivider));
    } else {
      view.setTipColor(PluginRely.getColor(R.color.eink_dark));
      view.setLineColor(PluginRely.getColor(R.color.common_divider));
    }

    // Each layout of the footer checks whether to load the next page. Its left edge in the window
    // must lie left of the display width, which excludes pages lying to the right, and no refresh,
    // load-more or end-of-data state may be active.
    view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
          int oldTop, int oldRight, int oldBottom) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        if (location[0] < PluginRely.getDisplayWidth()
            && !isEmptyShown() && !isLoading(1)
            && !isLoading(0)
            && innerView.mRecyclerView.getLoadListener() != null) {
          innerView.mRecyclerView.getLoadListener().loadMore();
        }
      }
    });
    return view;
  }

  public LinkageInnerRecyclerView getRecyclerView() {
    return innerView.mRecyclerView;
  }

  public LinkageInnerView getInnerView() {
    return innerView;
  }

  final boolean isLoadMoreFailed() {
    return loadMoreFailed;
  }

  final boolean isEmptyShown() {
    return emptyShown;
  }

  public void showEmptyView() {
    innerView.showEmptyView();
    emptyShown = true;
    refreshing = false;
    loadMoreLoading = false;
  }

  public void setEmptyIcon(int iconId) {
    innerView.setEmptyIcon(iconId);
  }

  public void setEmptyTips(String emptyTips) {
    innerView.setEmptyTips(emptyTips);
  }

  @VersionCode(11100)
  public void setEmptyTipColor(@ColorInt int color) {
    innerView.setEmptyTipColor(color);
  }

  public String getPageTitle() {
    return pageTitle;
  }

  public String getPageSubTitle() {
    return pageSubTitle;
  }

  public void setPageTitle(String pageTitle) {
    this.pageTitle = pageTitle;
  }

  public void setPageSubTitle(String pageSubTitle) {
    this.pageSubTitle = pageSubTitle;
  }


  public void onLoadingStart(int type) {
    // A second start of the same type while one is running is ignored, as is any type other than 0
    // or 1.
    if (isLoading(type)) {
      return;
    }
    if (type == 1) {
      loadMoreLoading = true;
    } else if (type == 0) {
      refreshing = true;
    } else {
      return;
    }
    if (innerView.mRecyclerView.getAdapter() != null) {
      HeaderAndFooterAdapter adapter = ((HeaderAndFooterAdapter) innerView.mRecyclerView
          .getAdapter());
      // With items already present, the list stays in view and a load-more hides the footer text
      // while keeping its height; an empty list shows the full-page loading view instead.
      if (adapter.getInnerAdapter().getItemCount() > 0) {
        innerView.mLoadingView.setVisibility(View.GONE);
        innerView.mRecyclerView.setVisibility(View.VISIBLE);
        if (type == 1 && adapter.getFooter() != null) {
          updateFooter((LoadingView) adapter.getFooter(), FOOTER_MODE_LOADING, "");
        }
      } else {
        innerView.showLoadingView();
      }
    }
  }

  public void onLoadingEnd(int loadingType, int resultState) {
    if (loadingType == 1) {
      loadMoreLoading = false;
    } else if (loadingType == 0) {
      // Only a refresh ends the swipe indicator.
      if (innerView.mSwipeLayout != null) {
        innerView.mSwipeLayout.setRefreshing(false);
      }
      refreshing = false;
    } else {
      return;
    }
    HeaderAndFooterAdapter adapter
        = (HeaderAndFooterAdapter) innerView.mRecyclerView.getAdapter();
    // A load-more that ended with items present only updates the footer; a refresh, or any load on
    // an empty list, falls to the later switch, which can replace the whole page.
    if (loadingType != 0 &&
        adapter.getInnerAdapter() != null && adapter.getInnerAdapter().getItemCount() > 0) {
      // Defaults are tip mode, empty text and no footer, so a result without a footer leaves
      // updateFooter with nothing to do.
      int mode = FOOTER_MODE_TIP;
      String text = "";
      LoadingView load = null;
      innerView.showRecyclerView();
      switch (resultState) {
        case RESULT_STATE_NORMAL:
          if (shouldShowFooter(loadingType, adapter)) {
            load = (LoadingView) adapter.getFooter();
            text = loadingTip;
            emptyShown = false;
            loadMoreFailed = false;
          }
          break;
        case RESULT_STATE_NO_MORE:
        case RESULT_STATE_NO_DATA:
          // 更新footer
          if (shouldShowFooter(loadingType, adapter)) {
            load = (LoadingView) adapter.getFooter();
            text = noMoreTip;
            mode = adapter.getInnerAdapter().getItemCount() > LIMIT_SHOW_LOAD_MORE_TIPS
                ? FOOTER_MODE_TIP : FOOTER_MODE_HIDDEN;
            // Marks the end of data, so the footer no longer triggers load-more.
            emptyShown = true;
            loadMoreFailed = false;
          }
          break;
        case RESULT_STATE_ERROR:
          // The error text is chosen even without a footer, but then load stays null and nothing
          // is shown.
          text = loadErrorTip;
          if (shouldShowFooter(loadingType, adapter)) {
            load = (LoadingView) adapter.getFooter();
            emptyShown = false;
            // Enables tap-to-retry on the footer.
            loadMoreFailed = true;
          }
          break;
        default:
          break;
      }
      updateFooter(load, mode, text);
    } else {
      switch (resultState) {
        case RESULT_STATE_NO_DATA:
          showEmptyView();
          break;
        case RESULT_STATE_NO_MORE:
          emptyShown = true;
          // After a refresh that reached the end, existing items stay with the no-more footer
          // chosen by count, and an empty result shows the empty view.
          if (adapter.getInnerAdapter().getItemCount() > 0) {
            innerView.showRecyclerView();
            int count = adapter.getInnerAdapter().getItemCount();
            emptyShown = true;
            loadMoreFailed = false;
            int mode = count > LIMIT_SHOW_LOAD_MORE_TIPS ? FOOTER_MODE_TIP : FOOTER_MODE_HIDDEN;
            updateFooter((LoadingView) adapter.getFooter(), mode, noMoreTip);
          } else {
            showEmptyView();
          }
          break;
        case RESULT_STATE_NORMAL:
          emptyShown = false;
          innerView.showRecyclerView();
          break;
        case RESULT_STATE_ERROR:
          emptyShown = false;
          // A failed refresh with no items replaces the page with a retry message. With fewer than
          // 10 items the footer becomes a blank tip row, and with 10 or more it is left as is.
          if (adapter.getInnerAdapter() == null
              || adapter.getInnerAdapter().getItemCount() == 0) {
            innerView.showLoadError(loadErrorRetryTip, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (isLoadMoreFailed() && innerView.mRecyclerView.getLoadListener() != null) {
                  innerView.mRecyclerView.getLoadListener().loadMore();
                }
              }
            });
          } else {
            if (adapter.getInnerAdapter().getItemCount() < LIMIT_SHOW_LOAD_MORE_TIPS) {
              updateFooter((LoadingView) adapter.getFooter(), FOOTER_MODE_TIP, "");
            }
          }
          break;
        default:
          break;
      }
    }
  }

  private boolean shouldShowFooter(int type, HeaderAndFooterAdapter adapter) {
    return type == 1 && adapter.getFooter() != null;
  }

  private void updateFooter(LoadingView load, int Mode, String text) {
    // A null footer makes this a no-op, which covers adapters without one.
    if (load == null) {
      return;
    }
    if (Mode == FOOTER_MODE_LOADING) {
      // Loading keeps the row's height but makes the text invisible, so the row does not collapse.
      load.getLayoutParams().height = footerHeight;
      load.mTvTips.setVisibility(View.INVISIBLE);
      load.mLlEmptyView.setVisibility(View.GONE);
    } else if (Mode == FOOTER_MODE_TIP) {
      load.getLayoutParams().height = footerHeight;
      load.mTvTips.setVisibility(View.VISIBLE);
      load.mTvTips.setText(text);
      load.mLlEmptyView.setVisibility(View.GONE);
    } else {
      // Any other mode collapses the row to zero height and requests a new layout.
      load.getLayoutParams().height = 0;
      load.requestLayout();
    }
  }

  private boolean isLoading(int type) {
    //1 加载更多，其他 刷新页面
    if (type == 1) {
      // Type 1 reads the load-more flag; every other type reads the refresh flag.
      return loadMoreLoading;
    } else {
      return refreshing;
    }
  }
}
