/*
 * Hosts one web page inside the app's cover-fragment stack. onCreateView reads the launch options
 * from the arguments bundle and builds an OnlineCoverView whose ProgressWebView holds the
 * CustomWebView. It then loads the URL at once, or on the first onResume when loadDataOnVisible is
 * set. Page navigations reach shouldOverrideUrl, which routes them to plugins, to a new
 * WebFragment layer, or back to the web view to load in place. Results from login, payment, photo
 * and plugin screens come back through onActivityResult and onFragmentResult and are passed to the
 * page as javascript: URLs. Most methods dereference the webView, toolbar and coverView fields set
 * in onCreateView, so they must run after the view is created.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.extend.swipeRefreshLayout.ZYSwipeRefreshLayout;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.Entrance.WeixinSchemeHandler;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.ui.activity.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UserSwitchCache;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.fee.FeeOrderHandler;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;
import com.torbedor.iReader.online.ui.OnlineCoverView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.thirdAuthor.AlipayHelper;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.ui.view.NestedScrollWebView;
import com.torbedor.iReader.ui.view.widget.titlebar.TextMenu;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.iReader.uploadicon.UploadIconUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import app.download.DownloadManager;
import app.permission.PermissionUtils;
import voice.playentry.AudioPlayEntryUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebFragment extends BaseFragment implements JavascriptAction.WebFragmentCallback, ProgressWebView.UrlOverrideListener {
    private static final int MENU_REQUEST_CODE = 1;
    /**
     * Stored into payResult when a pay_result extra arrives, and compared with resultCode in the
     * CODE_LOGIN_ACTIVITY_NEW branch to notify the download manager of the current order.
     */
    private static final int RESULT_OK_CODE = 2;
    public static final String URL_KEY = "url";
    public static final String POST_DATA_KEY = "postData";
    //是否显示titleBar
    public static final String IS_SHOW_TITLE_KEY = "isShowTitle";
    //titleBar上返回按钮是否变成"X"号
    public static final String IS_TITLE_NAVI_CLOSE_KEY = "isTitleNaviClose";
    /**
     * When true, onResume leaves the pending URL.URL_NAVI_BOOKBROWSER_2_ONLINE unloaded and
     * unconsumed.
     */
    public static final String LOCAL_CHAPTER_TAIL_KEY = "localChapterTail";
    //是否允许上下滑动刷新的传参
    public static final String IS_ENABLE_PULL_KEY = "isEnablePull";
    //rightStr 右上角文案
    public static final String RIGHT_STR_KEY = "rightStr";
    public static final String HIDE_RIGHT_ICON_KEY = "hideRightIcon";
    /**
     * Read from the arguments and then from saved state; onSaveInstanceState always writes true,
     * so a recreated fragment loads its page.
     */
    public static final String IS_LOAD_KEY = "isload";

    public static final String IS_LOAD_ON_RESUME_KEY = "isloadOnResume";

    /**
     * Turns on the MSG_PRESS_NVI_AGAIN branch of handleMessage; defaults to false.
     */
    public static final String NEED_HANDLE_NVI_AGAIN_MSG_KEY = "needHandleNviAgainMsg";

    /**
     * Defaults to true; with no title bar in immersive mode, it makes the cover view add the
     * status bar height to its top padding.
     */
    public static final String NEED_HANDLE_IMMERSIVE_KEY = "needHandleImmersive";

    /**
     * Moves the first page load from onCreateView to onResume.
     */
    public static final String LOAD_DATA_ON_VISIBLE_KEY = "loadDataOnVisible";

    /**
     * Its boolean becomes the hideRightIcon argument of OnlineCoverView; defaults to true.
     */
    public static final String BOTTOM_BACKHOME_KEY = "BUNDLE_KEY_BOTTOM_BACKHOME";

    protected TextMenu titleMenu;
    private boolean showTitle = true;
    private boolean titleNaviClose;
    /**
     * Copied from NEED_HANDLE_NVI_AGAIN_MSG_KEY in onCreateView.
     */
    private boolean needHandleNviAgainMsg = false;


    private boolean needHandleImmersive;
    /**
     * Read in onAttach rather than onCreateView, so it is already set when onCreateView and
     * onResume check it.
     */
    private boolean loadDataOnVisible;
    private boolean isLoad;
    /**
     * Set only after a non-empty URL has been loaded; in deferred mode it keeps onResume from
     * loading the page again.
     */
    private boolean loaded = false;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed = false;
    /**
     * The argument URL. getKey, getEventPageKey, reportStayEvent and the second-tap reload use it,
     * and loadNewUrl replaces it.
     */
    private String url;
    private boolean localChapterTail;
    private final String sourceId = "1";
    /**
     * Signed upload URL built by startAlbumSelect; handleAlbumResult ignores results while it is
     * empty.
     */
    private String albumUrl;
    /**
     * While this is non-empty, every loadUrl call posts it as the request body instead of doing a
     * plain load.
     */
    String postData;
    /**
     * Wall-clock start, reported as begintime by reportStayEvent.
     */
    private long createTime = 0;
    /**
     * Elapsed-realtime start; the stay time is the elapsed difference, so wall-clock changes do
     * not affect it.
     */
    private long createRealtime = 0;

    /**
     * Text that updateTitle puts on the toolbar, unless it matches one of the filtered patterns.
     */
    String pageTitle;

    boolean urlLoaded;
    /**
     * Set by gotoLogin; the next successful CODE_LOGIN_ACTIVITY result only clears it instead of
     * loading the returned URL.
     */
    private boolean waitingLogin;
    /**
     * Background thread created by startDownloadHtml and quit in onDestroy.
     */
    private HandlerThread downloadThread;
    private ZYToolbar toolbar;
    private NestedScrollWebView nestedWebView;
    CustomWebView webView;
    ProgressWebView refreshWebView;
    OnlineCoverView coverView;
    /**
     * WeakHttpListener drops events while this is null.
     */
    Handler downloadHandler;
    public boolean shouldReload;
    /**
     * When false, onBackPress swallows back presses and the cover view's back event does nothing;
     * setBackEnabled2 sets it.
     */
    @VersionCode(11000)
    private boolean backEnabled = true;
    /**
     * Last URL passed to loadUrl, loadUrlWithPostData or loadUrlFinal.
     */
    public String currentUrl;
    /**
     * payResult and payId are passed along with the pay-action result message in onActivityResult.
     */
    protected int payResult;
    protected int payId;

    private OnWebViewEventListener webViewEventListener = new WebEventListener(this);

    /**
     * Set by setBackEnabled and read through getPendingFlag; it does not change backEnabled.
     */
    private boolean pendingFlag = false;

    /**
     * Puts the URL under URL_KEY; every other option keeps its default.
     */
    public static WebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        return newInstance(bundle);
    }

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the OnlineHelper with the webView field as it is at call time; onBackPress and
     * onConfigurationChanged cast mHelper back to OnlineHelper.
     */
    @Override
    protected HandlerMessageHelper onCreateHandlerMessager() {
        return new OnlineHelper<>(getActivity(), webView, this, this);
    }

    @Override
    public boolean canRecyle() {
        return false;
    }

    /**
     * Reads loadDataOnVisible here, ahead of the other arguments, so it is known before view
     * creation.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadDataOnVisible = bundle.getBoolean(LOAD_DATA_ON_VISIBLE_KEY, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 当前时间
        createTime = DATE.getFixedTimeStamp();
        createRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * Reads the arguments, builds and wires the cover view, sets up the toolbar, then starts the
     * first load unless it is deferred.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        // These defaults hold when there are no arguments: pull-to-refresh on, no right-hand text,
        // right icon hidden.
        boolean isEnablePull = true;
        String rightStr = null;
        boolean hideRightIcon = true;
        boolean titleHiddenByUrl = false;
        if (bundle != null) {
            localChapterTail = bundle.getBoolean(LOCAL_CHAPTER_TAIL_KEY, false);
            showTitle = bundle.getBoolean(IS_SHOW_TITLE_KEY, true);

            titleNaviClose = bundle.getBoolean(IS_TITLE_NAVI_CLOSE_KEY, false);

            needHandleNviAgainMsg = bundle.getBoolean(NEED_HANDLE_NVI_AGAIN_MSG_KEY, false);

            needHandleImmersive = bundle.getBoolean(NEED_HANDLE_IMMERSIVE_KEY, true);

            isEnablePull = bundle.getBoolean(IS_ENABLE_PULL_KEY, true);
            isLoad = bundle.getBoolean(IS_LOAD_KEY, true);
            url = bundle.getString(URL_KEY);
            // A URL containing "&isShowTitle=0" sets titleHiddenByUrl, which hides the toolbar
            // title further down even when showTitle is true.
            if (!TextUtils.isEmpty(this.url) && this.url.contains("&isShowTitle=0")) {
                url.replace("&isShowTitle=0", "");
                titleHiddenByUrl = true;
            }
            rightStr = bundle.getString(RIGHT_STR_KEY);
            postData = bundle.getString(POST_DATA_KEY);

            hideRightIcon = bundle.getBoolean(BOTTOM_BACKHOME_KEY, true);
        }

        // Saved state wins over the argument value of isLoad.
        if (savedInstanceState != null) {
            isLoad = savedInstanceState.getBoolean(IS_LOAD_KEY, isLoad);
        }

        // Whether the JavaScript interface is enabled is decided from the initial URL;
        // shouldOverrideUrl opens a new fragment for any URL that needs the other setting.
        boolean javascriptInterface = CustomWebView.needEnableJavascriptInterface(url);
        coverView = new OnlineCoverView(getActivity(), showTitle, javascriptInterface, hideRightIcon);
        coverView.setUrlOverrideListener(this);
        coverView.setEventListener(new CoverViewEventListener());

        // This local variable shadows the field, which is assigned below from refreshWebView.
        CustomWebView webView = coverView.getProgressWebView().getWebView();
        webView.resetEmptySkip();

        coverView.setWebViewStyle(Color.WHITE);
        coverView.setWebViewEnabled(true);

        coverView.setDividerVisible(false);
        nestedWebView = coverView.getScrollWebView();
        refreshWebView = coverView.getProgressWebView();
        // Page events go to the shared webViewEventListener; refresh and URL-override callbacks
        // come back to this fragment.
        refreshWebView.setEventListener(webViewEventListener);
        refreshWebView.setBackgroundColor(Color.WHITE);
        refreshWebView.setUrlOverrideListener(this);
        refreshWebView.setOnRefreshListener(new WebRefreshListener(this));
        if (!isEnablePull) {
            refreshWebView.disableRefresh();
        }
        // From here on the field points at the web view; most other methods dereference it and
        // need onCreateView to have run.
        this.webView = refreshWebView.getWebView();
        this.webView.setmIsNeedShowProgress(false);
        this.webView.setFragment(this);


        // The toolbar is only assigned in this branch or when the URL hides the title; otherwise
        // it stays null.
        if (showTitle) {
            toolbar = coverView.getToolbar();
            toolbar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            toolbar.setImmersive(getIsImmersive());


            // With right-hand text, the menu item shows that text and clicks go to
            // WebMenuItemClickListener; without it, the play-trends view is registered instead,
            // and onDestroy removes it.
            if (!TextUtils.isEmpty(rightStr)) {
                toolbar.inflateMenu(R.menu.menu_webfragment);
                toolbar.getMenu().findItem(R.id.menu_webfragment_top_id).setTitle(TextUtils.isEmpty(rightStr) ? getString(R.string.top_bookshelf) : rightStr);
                toolbar.setOnMenuItemClickListener(new WebMenuItemClickListener(this));
            } else {
                PlayTrendsView trendsView = coverView.getPlayTrendsView();
                AudioPlayEntryUtils.addViewWithFragment(trendsView, this);
            }
        } else if (getIsImmersive() && needHandleImmersive) {
            coverView.setPadding(coverView.getPaddingLeft(), coverView.getPaddingTop()
                    + Util.getStatusBarHeight(), coverView.getPaddingRight(), coverView.getPaddingBottom());
        }

        if (titleHiddenByUrl) {
            this.toolbar = coverView.getToolbar();
            if (toolbar != null) {
                this.toolbar.setImmersive(getIsImmersive());
                this.toolbar.setShowTitle(false);
            }
        }
        // Loads at once unless isLoad is false or loadDataOnVisible defers it to onResume. A
        // non-empty postData makes the first load a POST.
        if (isLoad && !loadDataOnVisible) {
            if (!TextUtils.isEmpty(postData)) {
                loadUrlWithPostData(url, postData);
            } else {
                loadUrlIfNotEmpty(url);
            }
        }
        // Runs for the initial URL even when the load itself is deferred.
        if (!TextUtils.isEmpty(url)) {
            AlipayHelper.handleUri(Uri.parse(url), this.webView);
        }
        addThemeView(coverView.getProgressWebView());

        // Theme changes reach the toolbar only when one exists.
        if (toolbar != null) {
            addThemeView(toolbar);
            toolbar.onThemeChanged(true);
        }
        // titleNaviClose needs a toolbar. With showTitle false and no URL flag, toolbar
        // is null here and the close icon is skipped.
        if (titleNaviClose && toolbar != null) {
            toolbar.setNavigationIcon(EinkUtil.getVectorDrawable(R.drawable.ic_close_svg, CONSTANT.DP_24));
        }
        return coverView;
    }

    /**
     * Wraps the value in a quoted call argument, so "ok" becomes "('ok')". It posts
     * UploadCallbackRunnable on the hosting ActivityBase handler with a 2000 ms delay, so the host
     * must be an ActivityBase.
     */
    public void runJsDelayed(String returnValue) {//延迟2秒回调js
        String result = "('" + returnValue + "')";
        ActivityBase activity = (ActivityBase) getActivity();
        Handler mHandler = activity.getHandler();
        mHandler.postDelayed(new UploadCallbackRunnable(this, result), 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {

            case MSG.MSG_UPLOAD_SUCCESS:
                // A null obj is passed on as an empty string.
                String param = msg.obj == null ? "" : (String) msg.obj;
                runJsDelayed(param);
                ret = true;
                break;

            case MSG.MSG_PRESS_NVI_AGAIN:
                // On a repeated navigation tap, a scrolled page returns to the top; a page already
                // at the top reloads the argument URL.
                if (needHandleNviAgainMsg) {
                    if(webView.getScrollY() != 0) {
                        webView.smoothScrollToTop();
                    }else {
                        loadUrlIfNotEmpty(url);
                    }
                    ret = true;
                }
                break;
        }

        // Unhandled messages, and the repeat-tap message when the flag is off, go to the base
        // handler.
        if (ret) {
            return ret;
        } else {
            return super.handleMessage(msg);
        }
    }

    /**
     * Applies the status-bar mode, runs any deferred first load, reloads pages marked stale by
     * UserSwitchCache, calls the page's onResume hook, consumes a pending navigation URL and
     * refreshes the pay and download bindings.
     */
    @Override
    public void onResume() {
        super.onResume();

        getCoverFragmentManager().setStatusBarMode(this, true);
        resumed = true;
        // In deferred mode the first resume loads the URL; loaded stops later resumes from loading
        // it again.
        if (loadDataOnVisible) {
            reloadIfNeeded();
            if (!loaded) {
                loadUrlIfNotEmpty(url);
            }
        }
        if (webView != null) {
            String originalUrl = webView.getOriginalUrl();
            // Pages titled about:blank are skipped.
            if (!TextUtils.isEmpty(originalUrl) && !TextUtils.equals("about:blank", webView.getTitle())) {
                boolean lastURLNeedLoad = UserSwitchCache.needsRefresh(originalUrl);

                if (lastURLNeedLoad) {
                    // An http original URL keeps its own check. A local data:text/html page is
                    // judged by its current URL instead, since the original is the inline
                    // document.
                    if (originalUrl.startsWith("http")) {
                        //普通http
                    } else if (originalUrl.contains("data:text/html")) {
                        //本地H5页面
                        String loadedURl = webView.getUrl();
                        lastURLNeedLoad = UserSwitchCache.needsRefresh(loadedURl);
                    }
                }
                if (lastURLNeedLoad) {
                    // The cache entry is removed after reading, so each stale URL is refreshed at
                    // most once. The history-clear flag is set before loading.
                    String lastUrl = UserSwitchCache.refreshUrlForUser(originalUrl);
                    UserSwitchCache.removeKey(originalUrl);//移除此url

                    if (!TextUtils.isEmpty(lastUrl)) {
                        webView.enableChlearHistory();
                        webView.loadUrlNoFroce(lastUrl);
                    }
                }
            }

            // The just-one flag is cleared before the call, so that registration fires the page's
            // onResume() only on this resume.
            if (webView.isRegistOnResume() || webView.isRegistOnResumeJustOne()) {
                if (webView.isRegistOnResumeJustOne()) {
                    webView.setRegistOnResumeJustOne(false);
                }
                webView.loadUrl("javascript:onResume()");
            }
        }

        // The static pending URL is loaded and then set to empty, so it is consumed once; a local
        // chapter tail leaves it for another fragment.
        if (!TextUtils.isEmpty(URL.URL_NAVI_BOOKBROWSER_2_ONLINE) && !localChapterTail) {
            loadUrlIfNotEmpty(URL.URL_NAVI_BOOKBROWSER_2_ONLINE);
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
        }
        AutoOrderManager.getInstance().getCurrentStatus();
        AutoOrderManager.getInstance().flushPending();
        DownloadReceiver.getInstance().setWebView(webView);
        AlipayHelper.notifyPayResult(webView);
    }

    /**
     * Gestures are off whenever the navigation icon was made a close button.
     */
    @Override
    protected boolean enableGesture() {
        return super.enableGesture() && !titleNaviClose;
    }

    /**
     * Decides whether to take over a navigation: returning true cancels the web view's own load,
     * returning false lets it load in place.
     */
    @Override
    public boolean shouldOverrideUrl(ProgressWebView refreshWebView, String url) {
        //优先处理插件地址

        boolean isBlankPage = webView != null && ((StringUtil.isEmpty(webView.getTitle()) || TextUtils.equals("about:blank", webView.getTitle()))
                || (webView.getOriginalUrl().indexOf("//") > 0 && webView.getTitle().equals(webView.getOriginalUrl().substring(webView.getOriginalUrl().indexOf("//") + 2)))); //证明本身网页刚开始打开就是空白的。
        boolean result = PluginRouter.openUrl(!isBlankPage, getActivity(), url, null, false);
        if (result) {
            checkBlankPageDefault();
            return true;
        }
        // URLs with this native prefix are swallowed without loading.
        if (url != null && url.startsWith("ireaderpro://native/")) {
            return true;
        }
        CustomWebView webView = refreshWebView.getWebView();
        if (refreshWebView == null || webView == null) {
            return false;
        }

        try {
            // A URL needing a different JavaScript-interface setting than this web view has is
            // opened in a new WebFragment, whose onCreateView sets it up for that URL.
            if (webView.ismEnableJavascriptInterface() != CustomWebView.needEnableJavascriptInterface(url)) {
                WebFragment fragment = WebFragment.newInstance(url);
                this.openFragment(fragment);
                return true;
            }
        } catch (Exception e) {
            CrashHandler.throwCustomCrash(e);
        }

        // The clearhistory=1 parameter marks the history for clearing.
        if (url.contains("clearhistory=1")) {
            webView.enableChlearHistory();
        }

        // Hit-test errors are ignored. A null result, or a hit type other than anchor, image,
        // image-anchor or unknown, lets the web view load the URL itself.
        WebView.HitTestResult hit = null;
        try {
            hit = webView.getHitTestResult();
        } catch (Throwable ignored) {
        }
        if (hit == null) {
            return false;
        } else {
            int type = hit.getType();
            switch (type) {
                case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                case WebView.HitTestResult.UNKNOWN_TYPE:
                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    break;
                default:
                    return false;
            }
        }

        // The URL itself is used, with the hit-test extra only as a fallback when the URL is
        // empty.
        String extra = url;
        if (TextUtils.isEmpty(extra)) {
            extra = webView.getHitTestResult().getExtra();
        }

        if (!TextUtils.isEmpty(extra)) {
            // While the web view is in its empty-load state, it loads the URL itself.
            if (webView.isEmptyLoad()) {
                return false;
            }
            boolean goBackBookShelf = extra.contains("tab=gobackbookshelf");
            if (extra.contains("tab=gobacktopretab")) {
                webView.setIsCanGoBack(false);
            }

            // A link to the current URL is reloaded through loadUrl and consumed.
            if (extra.equals(webView.getUrl())) {
                webView.loadUrl(url);
                return true;
            }

            // launch=inpage loads in this view. tab=gobackbookshelf does too, after clearing the
            // history.
            if (extra.contains("launch=inpage") || goBackBookShelf) {
                if (goBackBookShelf) {
                    webView.clearHistory();
                }
                webView.resetEmptySkip();
                return false;
            }
            // launch=newpage always opens a new fragment layer.
            if (extra.contains("launch=newpage")) {
                WebFragment fragment = WebFragment.newInstance(extra);
                openFragment(fragment);
                return true;
            }
            //web处理打开新窗口情况
            if (webView.isLoadUrlInCurrentPage()) {
                //原页面默认加载到原页面
                webView.resetEmptySkip();
                return false;
            }
            // In new-page mode a layer is added only if the manager allows one; otherwise control
            // falls through and the URL loads in place.
            if (webView.isLoadUrlInNewPage()) {
                if (getCoverFragmentManager().isEnableAddLayer()) {
                    //可以加层就加层
                    WebFragment fragment = WebFragment.newInstance(extra);
                    openFragment(fragment);
                    return true;
                }
            }
            webView.resetEmptySkip();
            return false;
        }
        return false;
    }

    /**
     * Pushes the fragment, then leaves this one if its page is blank, so a blank page is not left
     * behind the new layer.
     */
    public void openFragment(BaseFragment fragment) {
        getCoverFragmentManager().startFragment(fragment);
        checkBlankPageDefault();
    }


    /**
     * Records the URL, then POSTs postData if it is non-empty or does a plain load if not.
     */
    public void loadUrl(String url) {
        this.currentUrl = url;
        urlLoaded = true;

        CustomWebView webView = this.webView;
        webView.resetEmptySkip();
        if (!TextUtils.isEmpty(postData)) {
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }

    public ZYToolbar getToolbar() {
        return toolbar;
    }

    /**
     * The checks run in order. With backEnabled false, back is always swallowed. A stored
     * "backFun" script runs without stopping handling. The helper, then the web view's history,
     * may consume the press. Returning false lets the host handle back.
     */
    @Override
    public boolean onBackPress() {
        if(!backEnabled){
            return true;
        }
        String backFun = SPHelper.getInstance().getString("backFun", "");
        if (!StringUtil.isEmpty(backFun)) {
            webView.loadUrl("javascript:" + backFun);
        }
        if (((OnlineHelper) mHelper).onBackPress() || (webView.isCanGoBack() && refreshWebView.handleBackPressed())) {
            return true;
        }
        return false;
    }

    @Override
    public int getInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public boolean hasWebView() {
        return true;
    }

    public OnlineCoverView getCoverView() {
        return coverView;
    }

    /**
     * Errors from the base onDestroy are swallowed so that the web view, player view and thread
     * cleanup still run. The web view is detached from its parent before destroy(), and the stay
     * event is reported last.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
        if (showTitle) {
            PlayTrendsView trendsView = coverView.getPlayTrendsView();
            AudioPlayEntryUtils.removeView(trendsView);
        }
        if (refreshWebView != null) {
            refreshWebView.stopLoadingAndRefresh();
        }
        try {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (downloadThread != null) {
            downloadThread.quit();
        }
        reportStayEvent();
    }

    /**
     * An empty title falls back to the top_bookshelf string; clicks go to MenuItemClickListener.
     */
    private TextMenu createMenu(String title) {
        final TextMenu.TextMenuBuilder builder = new TextMenu.TextMenuBuilder();
        ColorStateList colorStateList = getResources().getColorStateList(R.color.bookshelf_icon_selector);
        String s = TextUtils.isEmpty(title) ? getString(R.string.top_bookshelf) : title;
        return builder.text(s).textColor(colorStateList).menuItemClick(new MenuItemClickListener(this)).build();
    }

    /**
     * A null or empty URL is ignored and leaves loaded unchanged.
     */
    public void loadUrlIfNotEmpty(String url) {
        if (!TextUtils.isEmpty(url)) {
            showNavigationIcon();
            loadUrl(url);
            loaded = true;
        }
    }

    /**
     * An empty postData argument falls back to loadUrlIfNotEmpty, which still POSTs if the
     * postData field is set. Otherwise it always POSTs the given body, whatever the field holds.
     */
    public void loadUrlWithPostData(String url, String postData) {
        if (TextUtils.isEmpty(postData)) {
            loadUrlIfNotEmpty(url);
        } else if (!TextUtils.isEmpty(url)) {
            showNavigationIcon();
            currentUrl = url;
            urlLoaded = true;

            CustomWebView webView = WebFragment.this.webView;
            webView.resetEmptySkip();
            webView.postUrl(url, postData.getBytes());
            loaded = true;
        }
    }

    /**
     * Called for the in-place NavIndex case of handleJsAction; it shows the navigation icon and
     * loads through loadUrl.
     */
    public void loadUrlWithIndex(String url, int index) {
        showNavigationIcon();
        loadUrl(url);
    }

    /**
     * Acts only when a title bar is shown, a cover manager exists and its cover view is not
     * showing; toolbar is non-null whenever showTitle is true.
     */
    private void showNavigationIcon() {
        if (showTitle && getCoverFragmentManager() != null && !getCoverFragmentManager().isCoverViewShow()) {
            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setVisible(true, true);
            }
        }
    }

    public void checkBlankPageDefault() {
        checkBlankPage(false);
    }

    /**
     * Uses the same blank test as shouldOverrideUrl; checkRefused also counts the fixed error
     * title. A non-blank page returns at once. A blank one clears the login-pending flag and posts
     * BackPressTask on the application handler after 300 ms.
     */
    public void checkBlankPage(boolean checkRefused) {
        if (webView != null) {
            String title = webView.getTitle();
            boolean isBlankPage = StringUtil.isEmpty(title) || TextUtils.equals("about:blank", title) ||
                    (checkRefused && TextUtils.equals("网页无法打开", title)) || (webView.getOriginalUrl().indexOf("//") > 0 && title.equals(webView.getOriginalUrl().substring(webView.getOriginalUrl().indexOf("//") + 2))); //证明本身网页刚开始打开就是空白的。
            if (!isBlankPage) {
                return;
            }
            WeixinSchemeHandler.setLoginPending(false);
            IreaderApplication.getInstance().getHandler().postDelayed(new BackPressTask(this), 300);
        }
    }

    /**
     * Reloads only when the web view's parent holds more than two children, for example three.
     */
    public void reloadIfNeeded() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null && parent.getChildCount() > 2) {
            webView.reload();
        }
    }

    /**
     * Marks waitingLogin, so the matching successful result in onActivityResult is consumed
     * without loading a URL.
     */
    public void gotoLogin() {
        waitingLogin = true;
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LoginEntrance.OnlineShop);
        startActivityForResult(intent, CODE.CODE_LOGIN_ACTIVITY);
        Util.overridePendingTransition(getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    @Override
    public void closeFragment() {

    }

    /**
     * Every exception in this method is caught and dropped. Pay-action extras are handled first,
     * then plugin results for any request code, then each request code in its own branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null) {
                if (data.getExtras() != null) {
                    String action = data.getAction();
                    // For an intent action containing the pay prefix, the success action sends
                    // message 614 and any other action sends 615, each carrying payResult and
                    // payId.
                    if (!StringUtil.isNullOrEmpty(action) && action.indexOf("com.alipay.android.app.pay") > -1) {
                        int msg = action.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS") ? 614 : 615;
                        APP.sendMessage(msg, payResult, payId);

                    } else {
                        // Any other non-empty pay_result extra sets payResult to RESULT_OK_CODE
                        // (2).
                        if (!TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
                            String result = data.getExtras().getString("pay_result");
                            payResult = RESULT_OK_CODE;
                            result.equalsIgnoreCase("success");
                        }
                    }
                }
            }

            handlePluginResult(resultCode, data);
            Bundle bundle = null;
            switch (requestCode) {
                // A successful result passes upload_state back to the page after the 2000 ms
                // delay; result code 156 asks for camera permission and then runs PhotoPickTask.
                case 187:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            try {
                                //成功后回调回调给web
                                Bundle b = data.getExtras();
                                String param = b.getString("upload_state");
                                runJsDelayed(param);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                        case 156:
                            PermissionUtils.requestCameraPermission(new PhotoPickTask(this));
                            break;
                    }
                    break;
                case 186:
                    //拍照先剪切，再传给server
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    String path = null;
                    if (UploadIconUtil.mIsSlice) {
                        Intent cameraEdit = new Intent(APP.getCurrActivity(), ActivityUploadIconEdit.class);
                        cameraEdit.putExtra("Album", UploadIconUtil.getIconUri());
                        startActivityForResult(cameraEdit, 187);
                        break;
                    }
                    path = UploadIconUtil.getIconUri().toString();
                    path = UploadIconUtil.scaleOriginPic(path);
                    UploadIconUtil.uploadIcon((ActivityBase) getActivity(), path, true);
                    break;
                case CODE.CODE_LOGIN_ACTIVITY:
                    if (data != null) {
                        bundle = data.getExtras();
                    }
                    // A pending gotoLogin result is consumed here. Otherwise the returned "data"
                    // URL loads after 300 ms, and only if extras were present. A non-OK result
                    // clears waitingLogin.
                    if (resultCode == Activity.RESULT_OK) {
                        if (waitingLogin) {
                            waitingLogin = false;
                            return;
                        }
                        String url = bundle == null ? "" : bundle.getString("data");
                        if (bundle != null) {
                            getHandler().postDelayed(new LoadUrlTask(this, url), 300);
                        }
                    } else {
                        waitingLogin = false;
                    }
                    break;
                case 36864:
                    if (webView != null) {
                        webView.reload();
                    }
                    break;
                // The closeCallback extra names a page function, which is called with no
                // arguments.
                case 8471:
                    if (data != null) {
                        String closeCallback = data.getStringExtra("closeCallback");
                        if (!StringUtil.isEmpty(closeCallback)) {
                            webView.loadUrl("javascript:" + closeCallback + "()");
                        }
                    }
                    break;
                // The fee id defaults to -1 when the extra is missing and is passed to
                // emojiOrderFinishToWeb.
                case 8454:
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        int id = data.getIntExtra("INTENT_KEY_EMOT_FEE_ID", -1);
                        CustomWebView webview = webView;
                        webview.loadUrl("javascript:emojiOrderFinishToWeb(" + id + ")");
                    }
                    break;
                // The "data" extra is parsed as a URI whose url parameter is the next page. With
                // ref=order inside ActivityFee, the activity result is set, login is marked
                // pending and a blank page is left. Elsewhere the current order session resumes
                // payment, or the web view routes the URL when there is no session.
                case CODE.CODE_LOGIN_ACTIVITY_NEW:
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        try {
                            WeixinSchemeHandler.setLoginPending(false);
                            Uri uri = Uri.parse(data.getStringExtra("data"));
                            String loginUrl = uri.getQueryParameter("url");
                            if (!StringUtil.isEmpty(loginUrl)) {
                                loginUrl = URL.appendURLParamNoSign(loginUrl);
                                String ref = uri.getQueryParameter("ref");
                                if (!StringUtil.isEmpty(ref) && TextUtils.equals(ref, "order")) {
                                    if (getActivity() instanceof ActivityFee) {
                                        new Intent().putExtra("from_login", true);
                                        getActivity().setResult(Activity.RESULT_OK, null);
                                        WeixinSchemeHandler.setLoginPending(true);
                                        checkBlankPageDefault();
                                        break;
                                    } else {
                                        FeeOrderHandler mOrderHandler = AutoOrderManager.getInstance().currentSession();
                                        if (mOrderHandler != null) {
                                            mOrderHandler.startPay(loginUrl, mOrderHandler.getOrderId(), mOrderHandler.getPayType());
                                        } else {
                                            webView.shouldOverrideUrlLoading(webView, loginUrl);
                                        }
                                    }
                                } else {
                                    webView.shouldOverrideUrlLoading(webView, loginUrl);
                                }
                            }
                        } catch (Exception cause) {
                            cause.printStackTrace();
                        }

                    } else if (resultCode == RESULT_OK_CODE) {
                        FeeOrderHandler mOrderHandler = AutoOrderManager.getInstance().currentSession();
                        DownloadManager.getInstance().notifyOrder(mOrderHandler.getOrderId());
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        checkBlankPage(true);
                    }
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reloads the web view only for result code 910027 with actionName "op_finish" and Refresh
     * "1".
     */
    private void handlePluginResult(int resultCode, Intent data) {
        if (resultCode == 910027) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String mName = bundle.getString("actionName");
                    String refresh = bundle.getString("Refresh");
                    if ("op_finish".equals(mName)) {
                        if ("1".equals(refresh) && getWebView() != null) {
                            getWebView().reload();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the stored argument URL, so getKey, reportStayEvent and the repeat-tap reload
     * follow it. It always does a plain load, never a POST.
     */
    public void loadNewUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            webView.loadUrl(url);
        }
    }


    /**
     * currentUrl is recorded even when there is no web view to load it.
     */
    final void loadUrlFinal(final String url) {
        currentUrl = url;
        if (webView !=null ) {
            webView.loadUrl(currentUrl);
        }
    }

    /**
     * Parses a JSON action with ActionType, Url and NavIndex. If it is not goUrl with a non-empty
     * Url, it only re-checks UserSwitchCache for the current page, as onResume does. NavIndex "-1"
     * opens a new web screen on the current activity; any other value is parsed as an int and
     * loads in place, so {"ActionType":"goUrl","Url":"x","NavIndex":"0"} calls
     * loadUrlWithIndex("x", 0). A non-numeric index or bad JSON is caught and printed.
     */
    final void handleJsAction(String action) {
        if (action != null) {
            try {
                JSONObject object = new JSONObject(action);
                String actionType = object.optString("ActionType", "");
                String url = object.optString("Url", "");
                String NavIndex = object.optString("NavIndex", "0");
                if (!actionType.equalsIgnoreCase("goUrl") || TextUtils.isEmpty(url)) {
                    String lastUrl;
                    if (webView == null) {
                        lastUrl = "";
                    } else {
                        lastUrl = webView.getOriginalUrl();
                    }
                    boolean lastURLNeedLoad = false;
                    if (!TextUtils.isEmpty(lastUrl)) {
                        lastURLNeedLoad = UserSwitchCache.needsRefresh(lastUrl);
                    }
                    if (lastURLNeedLoad) {
                        String reloadUrl = UserSwitchCache.refreshUrlForUser(lastUrl);
                        UserSwitchCache.removeKey(lastUrl);//移除此url
                        if (!TextUtils.isEmpty(reloadUrl))
                        {
                            webView.enableChlearHistory();
                            webView.loadUrl(reloadUrl);
                        }
                    }
                    return;
                }
                if (NavIndex.equalsIgnoreCase("-1")) {//新开
                    Activity activity = APP.getCurrActivity();
                    if (activity != null) {
                        OnlineLauncher.openWebOnUiThread(activity, url, false);
                    }
                } else {//原开
                    loadUrlWithIndex(url, Integer.parseInt(NavIndex));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Always saves true, whatever the arguments said.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_LOAD_KEY, true);
    }

    //get and set
    public String getCurrentUrl() {
        return this.currentUrl;
    }

    public CustomWebView getWebView() {
        return this.webView;
    }

    /**
     * Null until onCreateView has set refreshWebView.
     */
    public ZYSwipeRefreshLayout getSwipeRefreshLayout() {
        return refreshWebView != null ? refreshWebView.asSwipeLayout() : null;
    }

    public ProgressWebView getRefreshWebView() {
        return refreshWebView;
    }

    public NestedScrollWebView getNestedWebView() {
        return nestedWebView;
    }

    /**
     * Only records the flag for getPendingFlag; setBackEnabled2 is the method that changes back
     * handling.
     */
    @Override
    public void setBackEnabled(boolean isEnable) {
        pendingFlag = isEnable ? true : false;
    }

    public boolean getPendingFlag() {
        return pendingFlag;
    }

    /**
     * Signs a map holding the user name, turns it into a query string and appends it to the URL
     * with "&". It then opens the plugin album fragment with TYPE 0; the result comes back through
     * onFragmentResult to handleAlbumResult.
     */
    public void startAlbumSelect(String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Map<String, String> sign = new ArrayMap<>();
        sign.put("usr", PluginRely.getUserName());
        PluginRely.addSignParam(sign);

        String params = PluginRely.getUrledParamStr(sign, "usr");
        albumUrl = PluginRely.appendURLParam(url) + "&" + params;

        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 0);
        String pluginUrl = PluginUtil.makePluginUrl("pluginweb_pub_bookstore3", "AlbumFragment");
        PluginRely.startActivityOrFragmentForResult(getActivity(), pluginUrl, bundle, CODE.CODE_REQUEST_PIC_SELECT_MULTI, false);
    }

    /**
     * Needs an ActivityBase host and a prepared albumUrl. Each selected path is uploaded on its
     * own to albumUrl.
     */
    private void handleAlbumResult(int requestCode, int resultCode, Intent data) {
        if (!(getActivity() instanceof ActivityBase)) {
            return;
        }
        if (StringUtil.isEmpty(albumUrl)) {
            return;
        }
        switch (requestCode) {
            case CODE.CODE_REQUEST_PIC_SELECT_MULTI:
                if (Activity.RESULT_OK == resultCode && null != data) {
                    ArrayList<String> pathArray = data.getStringArrayListExtra("selected_result");
                    if (pathArray != null && pathArray.size() > 0) {
                        int count = pathArray.size();
                        for (int i = 0; i < count; i++) {
                            String path = pathArray.get(i);
                            PluginRely.uploadIcon((ActivityBase) getActivity(), albumUrl, path, false);
                        }
                    }
                }

        }

    }

    /**
     * Sends MSG_JS_SHOWPHOTO to this fragment's handler, with the URL under uploadUrl and the
     * position under position.
     */
    @Override
    public void applyIcon(String url, int what) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("uploadUrl", url);
        bundle.putInt("position", what);
        msg.what = MSG.MSG_JS_SHOWPHOTO;
        msg.setData(bundle);
        getHandler().sendMessage(msg);
    }

    /**
     * The 20 ms delayed post runs the icon update on the UI thread after pending layout.
     */
    @Override
    @VersionCode(10300)
    public void setTitleBarIcons(SparseArray<String> titleInfos) {
        coverView.postDelayed(new ViewStateRestoreTask(this, titleInfos), 20);
    }

    /**
     * Posting to coverView moves each of these JavaScript callbacks onto the UI thread.
     */
    @Override
    @VersionCode(10300)
    public void setTitleBarColors(int titleBarColor, int iconColor) {
        coverView.post(new WebJsCallRunnable(this, titleBarColor, iconColor));
    }


    @Override
    public void setTitleBarItems(List<JavascriptAction.TitleBarItem> items) {
        coverView.post(new WebListCallRunnable(this, items));
    }

    @Override
    @VersionCode(10700)
    public void setTitleAndSubTitle(String title, String mSubTitle) {
        coverView.post(new WebStringCallRunnable(this, title, mSubTitle));
    }

    /**
     * Calls from any other web view are ignored.
     */
    @Override
    @Deprecated
    public void setTitleBarIconCallback(AbsDownloadWebView view, int position, int iconId, String onclick) {
        if (view != this.webView) {
            return;
        }
        coverView.postDelayed(new WebIconCallRunnable(this, position, iconId, onclick), 20);
    }


    /**
     * Toggles only the cover view's divider visibility.
     */
    public void setSwipeEnabled(boolean flag) {
        coverView.setDividerVisible(flag);
    }

    /**
     * Splits on commas and starts a new background HandlerThread for each call. Each URL becomes a
     * what=1 message, and isEnd is "1" only for the last one, so "a,b" sends a with "0" and b with
     * "1".
     */
    public void startDownloadHtml(String urls) {
        if (TextUtils.isEmpty(urls)) {
            return;
        }
        final String[] url = urls.split(",");
        downloadThread = new HandlerThread("downloadHtml", Process.THREAD_PRIORITY_BACKGROUND);
        downloadThread.start();
        downloadHandler = new WebMessageHandler(this, downloadThread.getLooper());
        for (int i = 0; i < url.length; i++) {
            Message message = Message.obtain();
            message.what = 1;
            Bundle data = new Bundle();
            data.putString("url", url[i]);
            data.putString("isEnd", i == url.length - 1 ? "1" : "0");
            message.setData(data);
            downloadHandler.sendMessage(message);
        }

    }

    /**
     * Plugin results are handled before album results, then the base class runs.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        handlePluginResult(resultCode, data);
        handleAlbumResult(requestCode, resultCode, data);
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public String getEventPageKey() {
        return url;
    }

    /**
     * Reports only for URLs containing both the mall host substring and pca=discovery; staytime is
     * milliseconds of elapsed realtime since onCreate.
     */
    private void reportStayEvent() {
        if (!TextUtils.isEmpty(url) && url.contains("mall.reader.example") && url.contains("pca=discovery")) {
            ArrayMap<String, String> sign = new ArrayMap<>();
            sign.put("page_type", "e_reader");
            sign.put("cli_res_type", "stay");
            sign.put("begintime", String.valueOf(createTime));
            sign.put("staytime", String.valueOf(SystemClock.elapsedRealtime() - createRealtime));
            BEvent.showEvent(sign, true, null);
        }
    }

    @Override
    protected String getKey() {
        return url;
    }

    public String getTitle2() {
        return pageTitle;
    }

    /**
     * Returns "" when there is no URL, and null when the URL has no key parameter or parsing
     * throws.
     */
    public String getKeyFromUrl() {
        if (!TextUtils.isEmpty(url)) {
            String key = null;
            try {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    key = uri.getQueryParameter("key");
                }
            } catch (Throwable ignore) {
            }
            return key;
        }
        return "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The helper is told of configuration changes only in multi-window mode.
        if (APP.isInMultiWindowMode) {
            ((OnlineHelper) mHelper).onConfigurationChanged(newConfig);
        }
    }

    /**
     * Titles containing the site host, the error title or the two network-error prefixes are not
     * shown; toolbar is non-null whenever showTitle is true.
     */
    final void updateTitle() {
        if (showTitle && !TextUtils.isEmpty(pageTitle)) {
            if (!pageTitle.contains("reader.example")
                    && !pageTitle.equals("网页无法打开")
                    && !pageTitle.startsWith("网络拥堵")
                    && !pageTitle.startsWith("网络不佳")) {
                toolbar.setTitle(pageTitle);
            }
        }
    }

    /**
     * Sets backEnabled, runs WebVisibilityRunnable on the UI thread and passes the flag to an
     * ActivityFee host; it needs the fragment to be attached.
     */
    @VersionCode(11000)
    public void setBackEnabled2(boolean isEnable) {
        backEnabled = isEnable;
        //hook view 支持系统返回键
        getActivity().runOnUiThread(new WebVisibilityRunnable(this, isEnable));
        //支持h5新支付返回
        if (getActivity() instanceof ActivityFee) {
            ((ActivityFee)(getActivity())).setBackEnabled(isEnable);
        }
    }

    /**
     * Holds the fragment weakly, so a pending request does not keep it from being collected, and
     * posts UI work to the main looper.
     */
    static class WeakHttpListener implements HttpEventListener {
        WeakReference<WebFragment> fragmentRef;
        final Handler handler = new Handler(Looper.getMainLooper());
        String requestUrl;

        public WeakHttpListener(WebFragment fragment, String downloadUrl) {
            fragmentRef = new WeakReference<>(fragment);
            requestUrl = downloadUrl;

        }

        @Override
        public void onHttpEvent(HttpRequest request, int job, Object obj) {
            WebFragment webFragment;
            if (fragmentRef == null || (webFragment = fragmentRef.get()) == null) {
                return;
            }
            Handler downloadHandler = webFragment.downloadHandler;
            // Events are dropped when there is no download handler or when a what=2 message is
            // already queued.
            if (downloadHandler == null || downloadHandler.hasMessages(2)) {
                return;
            }
            switch (job) {
                // Job 0 posts ResetIntroCurrentTask; job 5 posts SetIntroCurrentTask with the
                // event object. Other jobs are ignored.
                case 0:
                    handler.post(new ResetIntroCurrentTask(this));
                    break;
                case 5:
                    handler.post(new SetIntroCurrentTask(this, obj));

                    break;
            }
        }
    }

    /**
     * Id 1 triggers the activity's back press unless back is disabled. Any other id looks up a
     * menu label and calls that page function with no arguments.
     */
    private class CoverViewEventListener implements OnlineCoverView.OnCoverEventListener {

        @Override
        public void onCoverEvent(OnlineCoverView view, int id, Object tag) {
            if (id == 1) {
                if(!backEnabled){
                    return;
                }
                WebFragment.this.getActivity().onBackPressed();
            } else {
                if (webView == null || coverView == null) {
                    return;
                }
                String label = coverView.getMenuLabel(id);
                if (!StringUtil.isEmpty(label)) {
                    webView.loadUrl("javascript:" + label + "()");
                }
            }
        }
    }

}
