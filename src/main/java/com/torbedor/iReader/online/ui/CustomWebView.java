/*
 * A WebView that runs each URL given to loadUrl through host mapping, common parameters, a
 * per-user refresh and rewrite rules, and shows a progress dialog through the hosting
 * ActivityBase's handler while loading. Link clicks are routed in turn to in-app scheme handling,
 * the external browser, a third-party app or a pluggable UrlLoadProcesser, and otherwise load
 * here. init() must be called after construction: it stores the event listener, configures
 * JavaScript and installs the view and chrome clients, which receive this view. Two maps keyed by
 * the current original URL, filled on the main thread, tell the container whether a load refreshes
 * the current page or opens a new one and what the back button does. It also reports
 * content-height changes, shows a floating view on scroll and can scroll smoothly to the top.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.WeixinSchemeHandler;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UserSwitchCache;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.tools.CollectionUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RomUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.net.UrlRewriter;

import java.net.URI;
import java.util.HashSet;
import java.util.List;

import android.widget.Scroller;
import dns.DnsManager;

public class CustomWebView extends NestedWebView
{
    /**
     * Initial value of urlLoadType; the load-type constants are the values stored in
     * currentPageUrls.
     */
    public static final int URL_LOAD_TYPE_INVALID     = -1;
    /** 当前页面刷新*/
    public static final int URL_LOAD_TYPE_CURRENT_PAGE = 0;
    /** 新开页面*/
    public static final int URL_LOAD_TYPE_NEW_PAGE     = 1;
    /**
     * URL_BACK_BOOKSHELF and URL_REMOVE_CURR_PAGE are compared against urlActionMap values;
     * URL_REMOVE_CURR_PAGE shares the value 1 with URL_LOAD_TYPE_NEW_PAGE, which does not clash
     * because the two sets live in separate maps.
     */
    public static final int URL_BACK_BOOKSHELF     = 2;
    public static final int URL_REMOVE_CURR_PAGE     = 1;
    
    /**
     * Schemes the WebView loads itself; canExternalAppHandleUrl never hands these to another app,
     * matching them exactly against the scheme as written in the URL.
     */
    private static final HashSet<String> internalSchemes = CollectionUtil.toHashSet(new String[]{
            "about",
            "data",
            "file",
            "http",
            "https",
            "inline",
            "javascript"});
    
    /**
     * Created in initJavaScript, so it stays null until init() runs.
     */
    private JavascriptAction javascriptAction;
    
    int                  pageLoadCount;
    OnWebViewEventListener eventListener;
    private int     cacheMode;                          // 缓存模式
    boolean         clearHistoryOnLoad;              // 加载时删除历史记录标识
    boolean         pendingFlag;
    boolean         forceLoadPending;                // 强制加载标识

    private int     urlLoadType = URL_LOAD_TYPE_INVALID;               // 网络页载入模式，当前页 0/ 新开 1
    ArrayMap<String, Integer> currentPageUrls = new ArrayMap<>(); // 当前页面刷新 Url 列表
    ArrayMap<String, Integer> urlActionMap = new ArrayMap<>();    // url 过滤列表, 网络页返回按钮动作回调
    boolean         emptyLoad;                       // 用于多次无正导加载跳过
    private UrlLoadProcesser urlLoadProcesser;               // URL Loaded Processer
    /**
     * Gates setUrlLoadType: while false, requested load types are dropped instead of recorded.
     */
    public boolean mIsRefreshCurrentWindow = false;

    private WebViewScrollListener            webViewScrollListener;
    
    /**
     * 上次记录的原始Url
     */
    private String                  lastUrl;

    /**
     * 显示在中间的进度条
     */
    private boolean                 needShowProgress = true;

    /**
     * web页面在dialog中调用
     */
    private boolean                 inDialog         = false;

    /**
     * dialog状态标识，阻止dialog状态重复重置
     */
    private boolean                 dialogReady      = true;
    /**
     * 是否启用js接口
     */
    private boolean                 enableJsInterface = true;
    
    /**
     * 记录webview是不是能够回退
     */
    private boolean canGoBackFlag = true;

    /**
     * webview的容器fragment
     */
    private WebFragment fragment = null;
    
    public CustomWebView(Context context)
    {
        super(context);
        // Each constructor makes this call, so accessibility is disabled however the view is
        // built.
        Util.disableAccessibility(context);
    }

    public CustomWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Util.disableAccessibility(context);
    }
    
    /**
     * The flag decides whether initJavaScript exposes the bridge object to pages; the other
     * constructors leave it enabled.
     */
    public CustomWebView(Context context,boolean isSearch)
    {
        super(context);
        enableJsInterface = isSearch;
        Util.disableAccessibility(context);
    }
    
    public boolean isCanGoBack(){
    	return canGoBackFlag;
    }
    
    public void setIsCanGoBack(boolean isgoback)
    {
    	canGoBackFlag = isgoback;
    }

    public void enableChlearHistory()
    {
        // Only sets the flag; nothing in this class resets it.
        clearHistoryOnLoad = true;
    }

    public void setShowImage(boolean isShow)
    {
        WebSettings ws = getSettings();
        // setBlockNetworkImage takes the inverse, so isShow false blocks network images.
        ws.setBlockNetworkImage(!isShow);
    }

    public void setInDialog(boolean inDialog)
    {
        this.inDialog = inDialog;
    }

    void showDealingTip()
    {
        // No dialog when hosted in an ActivityOnline outside a dialog, or when progress display is
        // off; otherwise the context is cast to ActivityBase.
        if ((getContext() instanceof ActivityOnline && !inDialog) || !needShowProgress)
            return;
        // Marks a dialog as shown so hideDealingTip sends one hide message per show; the cancel
        // listener lets the user abort the load.
        dialogReady = false;
        ((ActivityBase) getContext()).setDialogListener(new WebLoadCancelListener(this), null);
        // The show request goes through the activity's handler as MSG_APP_SHOW_PROGRESS_DIALOG
        // carrying the tip text.
        Message mess = new Message();
        mess.what = MSG.MSG_APP_SHOW_PROGRESS_DIALOG;
        mess.obj = getResources().getString(R.string.dealing_tip);
        ((ActivityBase) getContext()).getHandler().sendMessage(mess);
    }

    final void hideDealingTip()
    {
        // Does nothing unless a show is outstanding, so repeated calls send the hide message once.
        if (dialogReady == false)
        {
            dialogReady = true;
            LOG.I("dialog", "WebView hide");
            ((ActivityBase) getContext()).getHandler().sendEmptyMessage(MSG.MSG_APP_HIDE_PROGRESS_DIALOG);
        }
    }

    public void resetEmptySkip()
    {
        emptyLoad = true;
    }

    public void setLoadUrlProcesser(UrlLoadProcesser processer)
    {
        urlLoadProcesser = processer;
    }

    public void setCacheMode(int mode)
    {
        cacheMode = mode;
    }

    @Override
    public void loadUrl(final String url)
    {
        try
        {
            // Blank URLs are ignored before any dialog or rewrite.
            if (StringUtil.isBlank(url))
                return;
            // Posted to the application handler, the same one the comments below use for
            // main-thread work, so the tip is shown on the main thread whatever thread called
            // loadUrl.
            IreaderApplication.getInstance().getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    showDealingTip();
                }
            });
            // Four steps in this order, each taking the previous result: host mapping, common
            // parameters, per-user refresh, then rewrite rules.
            String loadUrl = DnsManager.getInstance().mapHost(url); // 域名转化
            loadUrl = URL.appendURLParam(loadUrl); // 追加URL 通用参数
            loadUrl = UserSwitchCache.refreshUrlForUser(loadUrl);
            loadUrl = UrlRewriter.rewrite(loadUrl);
            forceLoadPending = false;
            // A javascript: URL keeps the stored post body so reload() can still re-post the form
            // page; any other URL drops it.
            if (!url.startsWith("javascript:"))
                postData = null;
            super.loadUrl(loadUrl);
        } catch (Throwable e)
        {
            // Failures anywhere in the chain or the load are printed and swallowed, so callers
            // never see an exception.
            e.printStackTrace();
        }
    }
    
    private byte[] postData;
    
    @Override
    public void postUrl(String url, byte[] postData) {
    	// Keeps the body so reload() can repeat the POST; this path does not go through the
    	// loadUrl rewrite chain.
    	this.postData = postData;
    	super.postUrl(url, postData);
    }

    /**
     * Like loadUrl but without the rewrite rules, and it skips the load entirely when the prepared
     * URL equals the current original URL, so the same page is not loaded twice.
     */
    public void loadUrlNoFroce(final String url)
    {
        try
        {
            if (StringUtil.isBlank(url))
                return;
            forceLoadPending = false;
            IreaderApplication.getInstance().getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    showDealingTip();
                }
            });
            String loadUrl = URL.appendURLParam(DnsManager.getInstance().mapHost(url));
            loadUrl = UserSwitchCache.refreshUrlForUser(loadUrl);
            if (loadUrl.equals(getOriginalUrl()))
                return;
            postData = null;
            super.loadUrl(loadUrl);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Maps cacheMode to a WebSettings level: 1 prefers the cache, 2 bypasses it, and any other
     * value, including the initial 0, uses cache-else-network only when Device.getNetType returns
     * -1 and the default policy otherwise.
     */
    final void applyCacheMode()
    {
        int level;
        switch (cacheMode)
        {
        case 1:
            level = WebSettings.LOAD_CACHE_ELSE_NETWORK;
            break;
        case 2:
            level = WebSettings.LOAD_NO_CACHE;
            break;
        default:
            if (Device.getNetType(APP.getAppContext()) == -1)
                level = WebSettings.LOAD_CACHE_ELSE_NETWORK;
            else
                level = WebSettings.LOAD_DEFAULT;
        }
        try
        {
            getSettings().setCacheMode(level);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isEmptyLoad()
    {
        return emptyLoad;
    }

    /**
     * For a page loaded by POST, the normal reload is followed by clearing history and re-posting
     * the saved body to the original URL; postUrl stores the same body again, so later reloads
     * repeat this.
     */
    @Override
    public void reload()
    {
        forceLoadPending = false;
        super.reload();
        if (postData != null){
        	clearHistory();
        	postUrl(getOriginalUrl(), postData);
        }
    }

    public void setWebViewScrollListener(WebViewScrollListener webViewScrollListener){
        this.webViewScrollListener=webViewScrollListener;
    }

    /**
     * Must run before pages load: shouldOverrideUrlLoading calls the listener stored here, and the
     * clients installed at the end handle page events.
     */
    public void init(final OnWebViewEventListener listener)
    {
        eventListener = listener;
        // Matches one exact model, and two manufacturers only on API level 16 (JELLY_BEAN); those
        // devices get software rendering below.
        boolean isHuaWei7 = "HUAWEI MT1-U06".equalsIgnoreCase(DeviceInfor.mModelNumber);
        boolean isHuaWei = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN;
        boolean isXiaoMi = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN;
        
    	if(isHuaWei7 || isHuaWei || isXiaoMi){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        pageLoadCount = 0;
        forceLoadPending = false;
        initJavaScript();
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        setWebViewClient(new CustomWebViewClient(this));
        setWebChromeClient(new CustomWebChromeClient(this));
    }

    /**
     * Always returns true, so the WebView never loads a clicked URL by itself. Order: in-app
     * scheme or hybrid links go to the scheme handler, launch=outside links open in the browser,
     * non-internal schemes that another app resolves go to that app, then the UrlLoadProcesser;
     * anything left is loaded through loadUrl and reported to the event listener.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
    	if(url!=null){
        try
        {
            // Tests run on the lower-cased URL, so the prefix and substring checks ignore case.
            if (url.toLowerCase().startsWith("zhangyueireaderpro")||url.toLowerCase().contains("hybrid"))
            {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                WeixinSchemeHandler.handleSchemeIntent(this, intent);
                return true;
            }else if(url != null && url.toLowerCase().contains("launch=outside"))
            {
            	APP.openURLByBrowser(url);
            	return true;
            }
        } catch (Exception e)
        {
            // A failure in either branch shows a toast and still consumes the URL.
            APP.showToast(APP.getString(R.string.need_web_browser));
            return true;
        }
    	}

        //不能处理的Url使用第三方APP 打开
        if(canExternalAppHandleUrl(url)){
                try{
                    Intent externalAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // When the app is not started, or starting it throws, the URL falls through to
                    // the processer and the in-view load.
                    if (((ActivityBase) getContext()).startActivityIfNeeded(externalAppIntent, -1)) {
                        return true;
                    }
                }catch (Exception e){
                	LOG.e("第三方协议链接打开失败",e);
                }
        }

        if (urlLoadProcesser != null && urlLoadProcesser.handleUrl(this, url))
        {
            return true;
        }
        // When view is this WebView, this goes through the overridden loadUrl, so the link gets
        // the same rewriting and progress tip.
        view.loadUrl(url);
        eventListener.onWebViewEvent(this, 8, url);
        return true;

    }

    /**
     * 初始化JavaScript 所需
     */
    protected void initJavaScript()
    {
        getContext();

        WebSettings webSettings = getSettings();
        try
        {
        webSettings.setJavaScriptEnabled(true);
        }catch (Throwable e)
        {
            e.printStackTrace();
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 启用DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false); // 防止密码等私人信息被记录

        // App cache is kept under PATH.getCacheDir() with the size cap set next.
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(PATH.getCacheDir());
        webSettings.setAppCacheMaxSize(52428800L);

        webSettings.setUseWideViewPort(true); // 必须缩放屏幕以适应可用空间
        webSettings.setSupportZoom(true); // 允许页面缩放

        /**
         * 设置字体
         */
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        // 开向js注入Bridge对象,给ZhangYueJS.XXX方法用
        // TorbeDorJS.method(XXX) 方法名和变量名固定
        javascriptAction=new JavascriptAction(this,this);
        /**
         * 移除Js接口，增强安全性，防止被调用
         */
        removeJavascriptInterface("searchBoxJavaBridge_");
        /**
         * 删除accessibility系列系统对象
         */
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        /**
         * 禁用密码记忆功能
         */
        getSettings().setSavePassword(false);
        // init() runs after construction, so the value passed to the boolean constructor is
        // already in place; the bridge object exists either way but is exposed to page scripts
        // only when enabled.
        if(enableJsInterface)
        	addJavascriptInterface(javascriptAction, "TorbeDorJS");

    }
    
    /**
     * Shows the fragment's floating view and schedules FloatViewHideTask after its animation time,
     * but only on a scroll of the page seen last time. Example: after navigating from A to B, the
     * first scroll finds lastUrl A, stores B and returns; later scrolls on B show the view.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	if(getFragment()!=null&&getFragment().mFloatView!=null){
        	String cur = getOriginalUrl();
        	if(StringUtil.isEmpty(lastUrl)){
        		lastUrl = cur;
        	}
        	if(TextUtils.isEmpty(lastUrl) || !lastUrl.equals(cur)){
        		lastUrl = cur;
        		return;
        	}
        	getFragment().mFloatView.setShown(true);
	        postDelayed(new FloatViewHideTask(this), getFragment().mFloatView.getAnimDuration());
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
    	return super.dispatchTouchEvent(event);
    }
    
    public boolean back(){
    	// Returns false without going back when RomUtil.isCompatible() is false and the model name
    	// contains the literal checked below; otherwise steps back in history when possible and
    	// reports whether it did.
    	if(!RomUtil.isCompatible()){
    	  if(Build.MODEL.indexOf("vivo")!=-1){
    		  return false;
    	  }
    	}
    	
    	if (canGoBack())
        {
           goBack();
           return true;
        }
    	return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // On each move the touch's y within the view goes to the callback as t, with l always 0;
        // the event is then handled by NestedWebView in every case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (scrollCallback != null)
                	scrollCallback.onScrollPosition(0, (int) (ev.getY() - 0));
                break;
            case MotionEvent.ACTION_DOWN:
            	ev.getY();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
    
    public interface ScrollChangedCallback {
        public void onScrollPosition(int l, int t);
    }
    
    private ScrollChangedCallback scrollCallback;
    
    /**
     * Consulted by shouldOverrideUrlLoading only after the in-app, browser and external-app
     * checks.
     */
    public interface UrlLoadProcesser
    {
        /**
         * @return false 表示不处理该链接，由 webView.loadUrl(url) 去处理
         */
        boolean handleUrl(CustomWebView wv, String url);
    }
    
    @Override
    public String getOriginalUrl() {
    	// Any throwable is swallowed and an empty string returned, which the URL-keyed checks
    	// below treat as no page.
    	try{
    		return super.getOriginalUrl();
    	}catch(Throwable e){
    		e.printStackTrace();
    	}
    	return "";
    }

    /**
     * 当前页刷新
     *
     * @return true,网络页当前页刷新；false,网络页新开
     */
    public boolean isLoadUrlInCurrentPage() {
        // No page or no recorded type means a current-page refresh; only a recorded value other
        // than URL_LOAD_TYPE_CURRENT_PAGE gives false, e.g. stored 1 gives false, stored 0 or
        // nothing gives true.
        boolean isFlag = TextUtils.isEmpty(getOriginalUrl());
        if (isFlag) {
            return true;
        }
        Integer value = currentPageUrls.get(getOriginalUrl());
        if (value != null && value != URL_LOAD_TYPE_CURRENT_PAGE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 新开
     *
     * @return true,网络页新开；false,网络页当前页刷新
     */
    public boolean isLoadUrlInNewPage() {
        // Not the exact inverse of isLoadUrlInCurrentPage: a stored -1, or any value other than 0
        // and 1, makes both return false.
        boolean isFlag = TextUtils.isEmpty(getOriginalUrl());
        if (isFlag) {
            return false;
        }
        Integer value = currentPageUrls.get(getOriginalUrl());
        if (value != null && URL_LOAD_TYPE_NEW_PAGE == value) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 网络页返回按钮拦截
     *
     * @return true,返回按钮回到书架；false,Webview 回退至上一浏览的页面
     */
    public boolean isBackBookShelf() {
        boolean isFlag = TextUtils.isEmpty(getOriginalUrl());
        if (isFlag) {
            return false;
        }
        // Both back-button checks read urlActionMap under the current original URL, so an action
        // set for one page does not apply after navigating away, and a later put for the same page
        // replaces the earlier one.
        Integer value = urlActionMap.get(getOriginalUrl());
        if (value != null && URL_BACK_BOOKSHELF == value) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 关闭当前页
     */
    public boolean isRemoveCurrPage() {
        boolean isFlag = TextUtils.isEmpty(getOriginalUrl());
        if (isFlag) {
            return false;
        }
        Integer value = urlActionMap.get(getOriginalUrl());
        if (value != null && URL_REMOVE_CURR_PAGE == value) {
            return true;
        } else {
            return false;
        }

    }

    public void setUrlLoadType(final int type) {
        // The URL key is read when the runnable runs, not when this is called, and
        // mIsRefreshCurrentWindow is checked at that moment too; the map keeps the last type per
        // page.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {// 在主线程中记录
            @Override
            public void run() {
                if (mIsRefreshCurrentWindow) {
                    currentPageUrls.put(getOriginalUrl(), type);
                }
            }
        });
    }

    public void setUrlBackButtonAction(final int type) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {// 在主线程中记录
            @Override
            public void run() {
                urlActionMap.put(getOriginalUrl(), type);
            }
        });
    }

    public JavascriptAction getJavascriptAction()
    {
        return javascriptAction;
    }
    
    public void setmIsNeedShowProgress(boolean needShowProgress){
    	this.needShowProgress = needShowProgress;
    }
    
    /**
     * 判断URL 能否由第三方应用处理
     *
     * @param uri 需要外部协议处理的链接
     * @return 是否交由第三方程序打开URL标识
     */
    public boolean canExternalAppHandleUrl(String uri){
        // True only for a parseable URL whose scheme is not internal and which, parsed as an
        // intent URI, names a package or resolves to an activity; any parse or lookup error is
        // logged and gives false.
        boolean canOpen = false;
        try{
            if(StringUtil.isEmpty(uri)){
                return canOpen;
            }

            URI parsed = new URI(uri);

            // Don't intercept http(s) and other internal schemes
            if (internalSchemes.contains(parsed.getScheme())) {
                return canOpen;
            }
            //非系统支持的不予以调起
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            // An explicit package counts even if nothing resolves; otherwise the current
            // activity's package manager must find a matching activity.
            if (intent.getPackage()!=null
                    || APP.getCurrActivity().getPackageManager().resolveActivity(intent, 0) != null) {
                canOpen = true;
            }

        }catch(Exception e){
            LOG.e("canExternalAppHandleUrl:",e);

        }
        return canOpen;
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    public void setOnScrollChangedCallback(
            final ScrollChangedCallback onScrollChangedCallback) {
        this.scrollCallback = onScrollChangedCallback;
    }

	public WebFragment getFragment() {
		return fragment;
	}

	public void setFragment(WebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Exceptions from the platform focus handling are printed and swallowed.
		try {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearScrollContainersListener();
		
	}
	
	/**
	 * 从 WebView#mAttachInfo#mScrollContainers 中移除当前WebView
	 **/
	public void clearScrollContainersListener() {
	    // Reads the mAttachInfo field and its mScrollContainers list by reflection through
	    // Util.getField and removes entries that refer to this view; a missing field returns early
	    // and any failure is printed and ignored.
	    try {
	        Object obj = Util.getField(this, "mAttachInfo");
	        if (obj == null) {
	            return;
	        }
	        List scrollListeners = (List) Util.getField(obj, "mScrollContainers");
	        if (scrollListeners == null) {
	            return;
	        }
	        for (int i = 0; i < scrollListeners.size(); i++) {
	            Object listener = scrollListeners.get(i);
	            if (listener == this) {
	                scrollListeners.remove(i);
	            }
	        }
	    } catch (Throwable ex) {
	    	ex.printStackTrace();
	    }
	}

	private Scroller scroller;
	
	/**
	 * Drives smoothScrollToTop: while the Scroller is running, each frame scrolls to its current y
	 * and invalidates to request the next frame.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller != null) {
			if (scroller.computeScrollOffset()) {
				scrollTo(0, scroller.getCurrY());
				invalidate();
			}
		}
	}
	
	/**
     * 平稳的滚动回去顶部
     */
    public void smoothScrollToTop() {
        // The Scroller is created on first use; dy is the negated scroll offset, e.g. from scrollY
        // 1200 it animates by -1200 to reach 0.
        if (scroller == null) {
			scroller = new Scroller(getContext());
		}
		scroller.startScroll(getScrollX(), getScrollY(), 0, 0 - getScrollY());
        invalidate();
    }

	public boolean ismEnableJavascriptInterface() {
		return enableJsInterface;
	}
	
	private int lastContentHeight;
	private ContentHeightListener pageListener;
    
    public void setWebPageListener(ContentHeightListener listener){
    	pageListener = listener;
    }
    
    public interface ContentHeightListener 
    {
        public void onContentHeightChanged(int contentHeight);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
       super.onDraw(canvas);
       
       // Notifies only when the content height is positive and differs from the last unscaled
       // value, and passes it multiplied by getScaleY(); e.g. height 3000 at scale 1.0 reports
       // 3000, and a later redraw still at 3000 reports nothing.
       if(pageListener!=null){
    	   int contentHeight=getContentHeight();
    	   if(contentHeight>0){
    		   if(contentHeight!=lastContentHeight){
    			   lastContentHeight = contentHeight;
        		   pageListener.onContentHeightChanged((int) (contentHeight * getScaleY()));
    		   }
    	   }
       }
    }
    
    /**
     * 是否需要启用JS接口
     */
	public static boolean needEnableJavascriptInterface(String url) {
			// Returns true for every url.
			return true;
	}
    
}
