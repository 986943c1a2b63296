/*
 * Wraps a CustomNestWebView in a pull-to-refresh layout and stacks an error page and a loading
 * spinner page over it. Every constructor creates the helper runnables and the inner
 * WebViewEventDispatcher before calling initialize, because initialize passes that dispatcher to
 * the web view's init. The dispatcher turns web view events into changes to the refresh indicator,
 * error page and loading page, then forwards each event to the external listener set by
 * setEventListener. URL loads are offered to the UrlOverrideListener through handleUrl, and back
 * presses go through handleBackPressed.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.extend.swipeRefreshLayout.NumbSwipeRefreshLayout;
import android.support.extend.swipeRefreshLayout.ZYSwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.ui.view.CustomNestWebView;
import com.torbedor.iReader.ui.view.widget.CommonDefaultPage;
import com.torbedor.iReader.ui.view.widget.CommonLoadingPage;
import com.torbedor.iReader.ui.view.widget.eink.EinkScrollContainer;

public class ProgressWebView extends NumbSwipeRefreshLayout implements OnThemeChangedListener, CustomWebView.UrlLoadProcesser {
    /**
     * Outside listener that WebViewEventDispatcher calls after its own handling of each event;
     * null means nothing is forwarded.
     */
    OnWebViewEventListener externalListener;
    private boolean nestScrollEnabled; // 是否使用嵌套滑动，默认启动
    private Context context;
    /**
     * Set by disableRefresh and cleared by enableRefresh, alongside the matching setEnabled call.
     */
    private boolean refreshDisabled;
    protected CustomWebView webView; // 加载网页页面
    /**
     * Read by the dispatcher: while false, events 1 and 8 no longer switch the refresh indicator
     * on.
     */
    public boolean refreshEnabled; // 是否支持刷新，默认有
    public boolean pullRefreshing; // set once the user has pulled down to refresh
    protected CommonDefaultPage errorPage; // 错误提示
    protected View loadingPage; // 加载页面
    /**
     * Asked by handleUrl whether to take over a URL; when null, no URL is taken over.
     */
    private UrlOverrideListener urlOverrideListener;
    /**
     * Called by the dispatcher on event 3, after the refresh handling for that event.
     */
    PageFinishedListener pageFinishedListener;
    private boolean einkEnabled; // eink模式切切换开关


    /**
     * All constructors build the three helper objects before initialize runs, because initialize
     * needs the dispatcher to already exist.
     */
    public ProgressWebView(Context context) {
        super(context);
        this.errorPage = null;
        this.loadingPage = null;
        this.nestScrollEnabled = true;
        this.refreshCheckTask = new RefreshCheckTask(this);
        this.hideErrorPageTask = new HideErrorPageTask(this);
        this.innerEventListener = new WebViewEventDispatcher(this);
        this.context = context;
        initialize();
    }

    /**
     * Used when the view is inflated from layout XML; nested scrolling stays on and E-ink mode
     * stays off.
     */
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.errorPage = null;
        this.loadingPage = null;
        this.nestScrollEnabled = true;
        this.refreshCheckTask = new RefreshCheckTask(this);
        this.hideErrorPageTask = new HideErrorPageTask(this);
        this.innerEventListener = new WebViewEventDispatcher(this);
        this.context = context;
        initialize();
    }

    /**
     * The argument values replace the defaults before initialize builds the web view and the E-ink
     * container with them.
     */
    public ProgressWebView(Context context, boolean nestScrollEnabled, boolean einkEnabled) {
        super(context);
        this.errorPage = null;
        this.loadingPage = null;
        this.nestScrollEnabled = true;
        this.refreshCheckTask = new RefreshCheckTask(this);
        this.hideErrorPageTask = new HideErrorPageTask(this);
        this.innerEventListener = new WebViewEventDispatcher(this);
        this.context = context;
        this.nestScrollEnabled = nestScrollEnabled;
        this.einkEnabled = einkEnabled;
        initialize();
    }

    /**
     * E-ink mode defaults to on for this constructor.
     */
    public ProgressWebView(Context context, boolean nestScrollEnabled) {
        this(context, nestScrollEnabled, true);
    }

    @Override
    protected int getChildDrawingOrder(int count, int pos) {
        return Math.min(super.getChildDrawingOrder(count, pos), count - 1);
    }

    /**
     * Puts the web view inside an EinkScrollContainer that fills this layout. The container is
     * added before initPages runs, so the error and loading pages are added after it and sit on
     * top of it.
     */
    protected void initWebView() {
        setColorSchemeResources(R.color.color_common_text_accent); // 设置刷新指示器的颜色
        try {
            webView = new CustomNestWebView(context, nestScrollEnabled);
        } catch (Throwable e) {
            webView = new CustomNestWebView(context, nestScrollEnabled);
        }
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // eink屏幕 添加一个滚动条展示的容器
        EinkScrollContainer container = new EinkScrollContainer(context);
        container.initStyle(1, einkEnabled, true);
        webView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        container.addView(webView);
        addView(container, flp);

        webView.setLoadUrlProcesser(this); // 加载本地和远程url判断
        initPages(); // 添加错误公用页面和 加载公用页面转圈

    }

    // 初始化变量
    private void initialize() {
        // initWebView must run first, because every following step configures the webView it
        // creates.
        initWebView();
        refreshEnabled = true;
        refreshDisabled = false;
        setSwipeableChildren(webView); // 设置 webview为可以处理 滑动容器刷新
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);   // 不支持滚动到边缘时候返回弹性效果
        webView.setVerticalScrollBarEnabled(false); // 不显示滚动条
        webView.setHorizontalScrollBarEnabled(false);  // 不显示滚动条
        webView.setShowImage(true);
        // Registers the dispatcher as the web view's event listener; initWithListener calls init
        // again with a different listener.
        webView.init(innerEventListener);
    }


    /**
     * Posted by the dispatcher when a load ends or fails while a refresh is running, and 500 ms
     * after progress reaches 100.
     */
    Runnable refreshCheckTask;


    /**
     * Kept as a single instance so that showErrorPage can cancel a pending hide with
     * removeCallbacks.
     */
    private Runnable hideErrorPageTask;


    /**
     * Given to the web view in initialize and returned by getInnerEventListener.
     */
    private OnWebViewEventListener innerEventListener;


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.errorPage != null) {
            this.errorPage.measure(widthMeasureSpec, heightMeasureSpec);
            this.errorPage.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        }
        if (this.loadingPage != null) {
            this.loadingPage.measure(widthMeasureSpec, heightMeasureSpec);
            this.loadingPage.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        }

    }

    /**
     * Handles a back press in this order. A running refresh is cancelled first and consumes the
     * press. Otherwise the web view goes back if its current page is not marked for removal and
     * back() succeeds, which re-enables refresh. A return of false leaves the press to the caller.
     */
    public boolean handleBackPressed() {
        if (isRefreshing()) {
            setRefreshing(false);
            return true;
        }
        if (!webView.isRemoveCurrPage() && webView.back()) {
            setRefreshEnabled(true);
            return true;
        } else {
            return false;
        }
    }

    public void setEventListener(OnWebViewEventListener listener) {
        externalListener = listener;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    protected void showErrorPage() {
        // getHandler is null while the view is detached. When a handler exists, a pending hide is
        // cancelled first, so a hide scheduled 200 ms earlier cannot remove the error page that is
        // shown here.
        Handler h = getHandler();
        if (h != null) {
            h.removeCallbacks(hideErrorPageTask);
        }
        if (errorPage != null) {
            errorPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the error page 200 ms later instead of at once, so a showErrorPage call within that
     * window still cancels the hide. Nothing is posted while the view is detached.
     */
    protected void scheduleHideErrorPage() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(hideErrorPageTask, 200);
        }
    }

    /**
     * True only when the loading page exists and is VISIBLE; false when it is INVISIBLE, GONE or
     * null.
     */
    protected boolean isLoadingPageShowing() {
        return loadingPage != null && loadingPage.getVisibility() == View.VISIBLE;
    }

    // 初始化错误页面和加载页面
    private void initPages() {
        // The error page starts GONE and reloads the page on tap through ReloadClickListener. The
        // loading page is added visible, so it stays on screen until a hide is posted.
        errorPage = new CommonDefaultPage(context);
        errorPage.setBackgroundColor(Color.WHITE);
        errorPage.setTips(ResourceUtils.getString3(R.string.tip_no_Net));
        errorPage.setOnClickListener(new ReloadClickListener(this));
        errorPage.setVisibility(View.GONE);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(errorPage, flp);

        loadingPage = new CommonLoadingPage(getContext());
        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(loadingPage, flp2);
    }

    /**
     * When clear is true, the loading page is hidden after 200 ms; when false, the hide is posted
     * with no delay. In both cases it runs on a later message, not during this call.
     */
    protected void hideLoadingPageDelayed(boolean clear) {
        postDelayed(new HideLoadingPageTask(this), clear ? 200 : 0);
    }

    /**
     * Used by ReloadClickListener to bring the spinner back while a reload runs.
     */
    final void showLoadingPage() {
        if (loadingPage != null) {
            loadingPage.setVisibility(View.VISIBLE);
        }
    }


    public void clearWebView() {
        webView.stopLoading();
        webView.clearView();
    }

    public void loadUrl2(String url) {
        webView.loadUrl(url);
    }

    public void setCacheMode2(int mode) {
        webView.setCacheMode(mode);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    // 停止加载并结束刷新
    public boolean stopLoadingAndRefresh() {
        if (webView == null)
            return false;
        try {
            webView.stopLoading();
            if (isRefreshing()) {
                setRefreshing(false);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public boolean handleUrl(CustomWebView wv, String url) {
        return urlOverrideListener != null && urlOverrideListener.shouldOverrideUrl(this, url);
    }

    public void setUrlOverrideListener(UrlOverrideListener listener) {
        this.urlOverrideListener = listener;
    }

    // 主题相关
    @Override
    public void onThemeChanged(boolean isNight) {
        setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
    }

    /**
     * setEnabled(false) turns off the layout's pull-to-refresh gesture, and refreshDisabled
     * records that state.
     */
    public void disableRefresh() {
        refreshDisabled = true;
        setEnabled(false);
    }

    public void enableRefresh() {
        refreshDisabled = false;
        setEnabled(true);
    }

    /**
     * Re-initializes an existing web view with the given listener, then hides the loading page on
     * the next message whether or not a web view exists.
     */
    public void initWithListener(OnWebViewEventListener listener) {
        if (webView != null) {
            webView.init(listener);
        }
        hideLoadingPageDelayed(false);
    }

    public void setPageFinishedListener(PageFinishedListener listener) {
        pageFinishedListener = listener;
    }

    public OnWebViewEventListener getInnerEventListener() {
        return innerEventListener;
    }

    public ZYSwipeRefreshLayout asSwipeLayout() {
        return this;
    }

    /**
     * Called by WebViewEventDispatcher each time event 3 arrives.
     */
    public interface PageFinishedListener {
        public void onPageFinished();
    }


    /**
     * Return true from shouldOverrideUrl to take over the URL; handleUrl hands that result back to
     * the web view.
     */
    public interface UrlOverrideListener {

        boolean shouldOverrideUrl(ProgressWebView webview, String url);
    }
}
