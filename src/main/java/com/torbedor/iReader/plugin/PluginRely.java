/*
 * Static bridge that gives plugin code access to host services: account and login state, HTTP
 * requests, image loading and cover drawables, page routing, the audio player and its downloads,
 * chapter ordering, shelf database rows, preferences and event reporting. Most methods hand off to
 * a single host singleton or helper, filling in defaults or adapting arguments along the way. Host
 * callbacks reach plugin listeners through static collections. The alarm clock relay is installed
 * when the class loads. The play-state and order relays are registered with the host each time a
 * plugin listener is added, and they convert host objects to Bundles before forwarding. Each HTTP
 * helper builds a new HttpChannel, passes its events to the plugin listener together with the
 * caller's varargs, and returns an HttpChannelContainer that can cancel the request.
 */
package com.torbedor.iReader.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.ServerPrefs;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.Platform.Share.ShareHelper;
import com.torbedor.iReader.View.box.NightShadowView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.CompanyInfoNotifier;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.account.ui.activity.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.BookUrlBuilder;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.TypefaceHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UserPrefsHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.bookshelf.search.BookSearchManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfJumpHelper;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.cloud3.vo.NoteBookInfo;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.dict.TranslateWordListener;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.fileDownload.DownloadStatusListener;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.globalDialog.PhoneTimeTip;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.plugin.search.ClearInvalidBookListener;
import com.torbedor.iReader.plugin.search.IHttpEvent;
import com.torbedor.iReader.plugin.search.LocalSearchBookInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.ReadStateCache;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.service.SubscribeService;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.setting.ui.EinkSettingLauncher;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.thirdAuthor.ThirdAuthor;
import com.torbedor.iReader.thirdplatform.push.PushUtils;
import com.torbedor.iReader.tools.AlbumSaver;
import com.torbedor.iReader.tools.ApkInstaller;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityContainer;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.iReader.uploadicon.UploadIconUtil;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.AlarmClock;
import com.torbedor.iReader.voice.media.AlarmClockListener;
import com.torbedor.iReader.voice.media.PlayNotification;
import com.torbedor.iReader.voice.media.PlayStateListener;
import com.torbedor.iReader.voice.media.VoicePlayerManager;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.iReader.Entrance.BookBrowserLauncher;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.Entrance.WeixinSchemeHandler;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpCacheListener;
import com.torbedor.net.OnHttpEventListener;
import audio.AudioProgramManager;
import reader.helper.BookFormatUtils;
import app.club.callback.ActionCallback;
import app.club.fee.ClubFeeHelper;
import app.club.fee.DownloadRequest;
import download2.DownloadInfo2;
import app.download.DownloadManager;
import httpdownload.ContentType;
import httpdownload.HttpDownloadListener;
import httpdownload.HttpDownloader;
import download3.DownloadOrderManager;
import download3.ReadOrderManager;
import voice.playentry.AudioPlayEntryUtils;
import app.presenter.PresenterManager;
import app.cloudsync.ShelfBookIds;
import app.recharge.BookDownloadHandler;
import app.recharge.VoteManager;
import app.recharge.WebActionHelper;
import app.bookshelf.model.BookInfo2;
import statusbar.StatusBarHelper;
import app.startup2.TabConfig;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginRely {

    public static final String URL_BASE_PHP = URL.URL_BASE_PHP;
    public static final String URL_BASE_CPS = URL.URL_BASE_CPS;

    /**
     * Scheme URL prefix that ends in bookId=, so callers append the numeric id directly.
     * URL_BOOK_DETAIL below holds exactly the same text.
     */
    @VersionCode(620)
    public static final String URL_BOOK_ONLINE_DETAIL = "ireaderpro://native/bookstore/book_detail?bookId=";// 联线书籍URL

    @VersionCode(720)
    public static final String URL_BOOK_DETAIL = "ireaderpro://native/bookstore/book_detail?bookId=";

    @VersionCode(663)
    public static final String URL_COVER_DOWNLOAD = URL.URL_COVER_DOWNLOAD;

    public static int sOriginSystemUiVisibility = 0;

    /**
     * Held through a WeakReference so this static field does not keep the bookshelf activity
     * alive. jumpToMainPage reads it and skips the in-place tab switch when it is unset or already
     * cleared.
     */
    @VersionCode(11200)
    public static WeakReference<ActivityBookShelf> sActivityBookshelf;

    /**
     * new uc https base
     */
    @VersionCode(730)
    public static String URL_UC_HTTPS_BASE = URL.URL_UC_HTTPS_BASE;

    /**
     * restore
     */
    @VersionCode(730)
    public static String URL_RESTORE = URL.URL_RESTORE;

    public static final int CODE_LOGIN_ACTIVITY = 28672;
    public static final int CODE_REQUEST_START_FEE_INTENT = 4096;

    /**
     * The four GET_URL_ values are distinct single bits (1, 2, 4, 8), so they can be OR-ed into
     * one int and tested individually with &.
     */
    public static final int GET_URL_USE_CACHE = 1;
    public static final int GET_URL_REQUEST = 2;
    public static final int GET_URL_CACHE_INVALID_REQUEST = 4;
    public static final int GET_URL_SAVE_CACHE = 8;

    /**
     * HttpChannel event codes compared in this class: addToBookShelf and openBookByBookId treat 0
     * as the failure event and 5 as a finished string response. Other event values are ignored
     * there.
     */
    public static final int HTTP_EVENT_ON_ERROR = 0;
    public static final int HTTP_EVENT_ON_FINISH_STRING = 5;

    public static final String ID_SCAN_SD05 = "sd05";

    public static final String INTENT_PUBLISHER_CONTENT = "publisherContent";
    public static final String INTENT_PUBLISHER_ID = "publisherId";
    public static final String INTENT_PUBLISHER_NOCHANGE = "publisherNoChange";

    @VersionCode(680)
    public static final int MSG_ADD_BOOKSHELF_FAIL = 920007;
    @VersionCode(680)
    public static final int MSG_ADD_BOOKSHELF_SUCCESS = 920006;
    public static final int MSG_CLOSETOP = 910027;
    public static final int MSG_ONLINE_EBK3_DOWNLOAD_FINISH = 122;
    public static final int MSG_ONLINE_EBK3_DOWNLOAD_RECV = 121;

    // http网络类型-无效
    public static final int HTTP_NET_TYPE_INVALID = -1;
    // 网络类型
    public static final int NET_TYPE_INVALID = -1;
    /**
     * Codes returned by getNetType and getNetTypeImmediately. isNetInvalid compares the immediate
     * value with -1, the same number as NET_TYPE_INVALID.
     */
    public static final int NET_TYPE_CMWAP = 0;
    public static final int NET_TYPE_CMNET = 1;
    public static final int NET_TYPE_UNIWAP = 2;
    public static final int NET_TYPE_WIFI = 3;
    public static final int NET_TYPE_3G_CMWAP = 4;
    public static final int NET_TYPE_3G_CMNET = 5;
    public static final int NET_TYPE_4G_CMWAP = 6;
    public static final int NET_TYPE_4G_CMNET = 7;
    public static final int NET_TYPE_UNINET = 8;
    public static final int NET_TYPE_CTWAP = 9;
    public static final int NET_TYPE_CTNET = 10;
    public static final int NET_TYPE_CTLTE = 11;

    public static final int PLATFORM_JUMP_SOURCE_NORMAL = 0;
    public static final int PLATFORM_JUMP_SOURCE_BOOK_SHELF = 1;
    public static final int PLATFORM_JUMP_SOURCE_BOOK_LIBRARY = 2;
    public static final int PLATFORM_JUMP_SOURCE_LOCAL_BOOK = 3;
    public static final int PLATFORM_JUMP_SOURCE_BOOK_LIST = 4;
    public static final int PLATFORM_JUMP_SOURCE_AUTHOR = 5;
    public static final int PLATFORM_JUMP_SOURCE_GROUP = 6;

    @VersionCode(10300)
    public static final int RESID_COMMON_EMPTY_USER_RELATED = 1;
    @VersionCode(10300)
    public static final int RESID_COMMON_EMPTY_MESSAGE = 2;
    @VersionCode(10300)
    public static final int RESID_COMMON_EMPTY_BOOK = 3;
    @VersionCode(10300)
    public static final int RESID_COMMON_EMPTY_NO_NET = 4;
    @VersionCode(10300)
    public static final int RESID_COMMON_EMPTY_RECORD = 5;
    @VersionCode(10300)
    public static final int RESID_COMMON_EMPTY_SEARCH_RESULT = 6;
    @VersionCode(10300)
    public static final int RESID_COMMON_EMPTY_VOUCHER = 7;

    // 服务类型
    @VersionCode(720)
    public static final int SERVICE_FLAG_SUBSCRIBE = 1;
    /**
     * startService switches on SERVICE_FLAG_SUBSCRIBE and this value. Any other service id makes
     * it return without starting a service.
     */
    @VersionCode(750)
    public static final int SERVICE_FLAG_VOICE = 2;

    @VersionCode(720)
    public static final String SUBSCRIBE_ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.subscribe.clearnotification";
    @VersionCode(720)
    public static final String SUBSCRIBE_ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.subscribe.shownotification";
    @VersionCode(720)
    public static final String SUBSCRIBE_ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.subscribe.updatenotification";

    /**
     * Same value as BOOKTYPE_VOICE2 below.
     */
    @VersionCode(680)
    public static final int TYPE_ALBUM = 27;

    /**
     * Returned unchanged by getAppVersion, just as apiVersion below is returned unchanged by
     * getAPIVersion.
     */
    static final int appVersion = 206;

    @VersionCode(742)
    private static final int apiVersion = 200100;

    /**
     * An ArrayList, so registering the same callback twice makes it fire twice per tick. Each
     * removeClockTimerCallback call removes only one occurrence.
     */
    @VersionCode(640)
    static ArrayList<ProxyAlarmClockCallback> alarmClockCallbacks = new ArrayList<ProxyAlarmClockCallback>();

    // 闹钟回调转发给插件
    static {
        // Installed once when the class is first initialised. The listener forwards every tick,
        // and the finish, to each callback registered through addClockTimerCallback.
        AlarmClock.getInstance().setClockListener(new AlarmClockListener() {
            @Override
            public void onClockTimer(long time) {
                // Iterates over a snapshot copy, so a callback that adds or removes callbacks
                // during dispatch does not disturb this loop. Null entries are skipped.
                for (ProxyAlarmClockCallback callback : new ArrayList<ProxyAlarmClockCallback>(alarmClockCallbacks)) {
                    if (callback == null) {
                        continue;
                    }
                    callback.clockTimer(time);
                }
            }

            @Override
            public void onClockTimerFinish() {
                for (ProxyAlarmClockCallback callback : new ArrayList<ProxyAlarmClockCallback>(alarmClockCallbacks)) {
                    if (callback == null) {
                        continue;
                    }
                    callback.clockTimerFinish();
                }
            }
        });
    }

    /**
     * A HashSet, so adding the same plugin callback twice keeps one entry. The order in which
     * callbacks are notified is unspecified.
     */
    @VersionCode(640)
    static Set<ProxyVoiceActionCallback> clubFeeCallbacks = new HashSet<ProxyVoiceActionCallback>();

    /**
     * Filled by addPlayStateCallback. Duplicates are kept, so a listener added twice is notified
     * twice per event.
     */
    static ArrayList<OnPlayStateChangedListener> playStateListeners = new ArrayList<OnPlayStateChangedListener>();
    @VersionCode(640)
    private static Set<OnDownloadStateChangedListener> downloadStateListeners = new LinkedHashSet<OnDownloadStateChangedListener>();
    /**
     * The single host-side play listener. It converts the player's ChapterBean to a Bundle and
     * forwards each event to every plugin listener in playStateListeners. addPlayStateCallback
     * registers it with VoicePlayerManager.
     */
    @VersionCode(640)
    private static PlayStateListener playStateCallback = new PlayStateListener() {

        @Override
        public void onMediaParepared(ChapterBean tasker, int duration) {
            // Returns early when no plugin listener is registered, which also avoids building the
            // Bundle. Events with a null chapter are dropped rather than forwarded.
            if (playStateListeners.isEmpty() || tasker == null) {
                return;
            }
            // One Bundle is built per event and the same instance goes to every listener, so a
            // listener that changes it affects the listeners after it.
            Bundle bundle = tasker.bean2Bundle();
            for (OnPlayStateChangedListener l : playStateListeners) {
                if (l == null) {
                    continue;
                }
                l.onMediaParepared(bundle, duration);
            }

        }

        @Override
        public void onBufferingProgressChanged(ChapterBean tasker, int progress) {
            if (playStateListeners.isEmpty() || tasker == null) {
                return;
            }
            Bundle bundle = tasker.bean2Bundle();
            for (OnPlayStateChangedListener l : playStateListeners) {
                if (l == null) {
                    continue;
                }
                l.onBufferingProgressChanged(bundle, progress);
            }
        }

        @Override
        public void onMediaError(int wh, int extra, Exception cause) {
            // This event carries no chapter, so only the empty-list check applies. The error
            // values and cause pass through unchanged.
            if (playStateListeners.isEmpty()) {
                return;
            }
            for (OnPlayStateChangedListener l : playStateListeners) {
                if (l == null) {
                    continue;
                }
                l.onMediaError(wh, extra, cause);
            }
        }

        // The bookName argument is not forwarded. Plugin listeners receive only the chapter Bundle
        // and the state.
        @Override
        public void onPlayerStateChanged(ChapterBean tasker, String bookName, int state) {
            if (playStateListeners.isEmpty() || tasker == null) {
                return;
            }
            Bundle bundle = tasker.bean2Bundle();
            for (OnPlayStateChangedListener l : playStateListeners) {
                if (l == null) {
                    continue;
                }
                l.onPlayerStateChanged(bundle, state);
            }
        }

        @Override
        public void onPlayPositionChanged(ChapterBean tasker, int millSeconds) {
            if (playStateListeners.isEmpty() || tasker == null) {
                return;
            }

            Bundle bundle = tasker.bean2Bundle();
            for (OnPlayStateChangedListener l : playStateListeners) {
                if (l == null) {
                    continue;
                }
                l.onPlayPositionChanged(bundle, millSeconds);
            }
        }
    };

    @VersionCode(710)
    public static final int BOOKTYPE_VOICE = 26;//有声书

    @VersionCode(640)
    public static final int BOOKTYPE_VOICE2 = 27;//有声书

    /**
     * Lazily created caches for getTypefaceNumber and getTypefaceNumberWide. Each stays null after
     * a failed load, so the next call tries again.
     */
    private static Typeface typefaceNumber;
    private static Typeface typefaceNumberWide;

    /**
     * 插件正在播放
     */
    @VersionCode(640)
    public static final int PLAYING = 3;

    /**
     * Set to true by mClubFeeCallback on every successful order with a non-null request. Nothing
     * in this class sets it back to false.
     */
    @VersionCode(650)
    public static boolean mRefreshBookDetail;

    /**
     * Host-side order callback that addClubFeeCallback registers with ClubFeeHelper. It converts
     * each DownloadRequest with DownloadRequest.toBundle and forwards the Bundle to every callback
     * in clubFeeCallbacks.
     */
    @VersionCode(640)
    public static ActionCallback<DownloadRequest> mClubFeeCallback = new ActionCallback<DownloadRequest>() {

        @Override
        public void onActionSuccess(DownloadRequest request) {
            if (request == null) {
                return;
            }
            Bundle bundle = DownloadRequest.toBundle(request);
            // The flag is raised before the Bundle and listener checks, so a success is recorded
            // even when no plugin callback is registered or toBundle returns null.
            mRefreshBookDetail = true;
            if (bundle != null && !clubFeeCallbacks.isEmpty()) {
                for (ProxyVoiceActionCallback callback : clubFeeCallbacks) {
                    if (callback == null) {
                        continue;
                    }
                    callback.onActionSuccess(bundle);
                }
            }
        }

        @Override
        public void onActionCancel(DownloadRequest request) {
            if (request == null) {
                return;
            }
            Bundle bundle = DownloadRequest.toBundle(request);
            if (bundle != null && !clubFeeCallbacks.isEmpty()) {
                for (ProxyVoiceActionCallback callback : clubFeeCallbacks) {
                    if (callback == null) {
                        continue;
                    }
                    callback.onActionCancel(bundle);
                }
            }
        }

        @Override
        public void onActionFailed(DownloadRequest request) {
            if (request == null) {
                return;
            }
            Bundle bundle = DownloadRequest.toBundle(request);
            if (bundle != null && !clubFeeCallbacks.isEmpty()) {
                for (ProxyVoiceActionCallback callback : clubFeeCallbacks) {
                    if (callback == null) {
                        continue;
                    }
                    callback.onActionFailed(bundle);
                }
            }
        }
    };

    /**
     * Plugin-side view of alarm clock events, fed by the static listener installed above.
     * clockTimer receives the value AlarmClock reports on each tick, unchanged.
     */
    @VersionCode(640)
    public interface ProxyAlarmClockCallback {
        public void clockTimerFinish();

        public void clockTimer(long t);
    }

    /**
     * Receives the Bundle form of order results relayed by mClubFeeCallback, once added through
     * addClubFeeCallback.
     */
    @VersionCode(640)
    public interface ProxyVoiceActionCallback {
        public void onActionSuccess(Bundle bundle);

        public void onActionCancel(Bundle bundle);

        public void onActionFailed(Bundle bundle);
    }

    public static Context getAppContext() {
        return APP.getAppContext();
    }

    public static void showToast(int resid) {
        APP.showToast(resid);
    }

    public static void showToast(String text) {
        APP.showToast(text);
    }

    public static void showProgressDialog(String text) {
        APP.showProgressDialog(text);
    }

    /**
     * 显示等待框
     * @param text
     */
    @VersionCode(650)
    public static void showProgressDialog(String text, final IPluginOnDialogEventListener listener) {
        // With no listener this is the plain dialog. With a listener, the host's cancel event is
        // passed to it along with the host's object, unchanged.
        if (listener == null) {
            showProgressDialog(text);
        } else {
            APP.showProgressDialog(text, new APP.CancelListener() {
                @Override
                public void onCancel(Object obj) {
                    listener.onCancel(obj);
                }
            });
        }
    }

    /**
     * 隐藏等待框
     */
    public static void hideProgressDialog() {
        APP.hideProgressDialog();
    }

    public static void startCurrDownloadTask() {
        AutoOrderManager.getInstance().flushPending();
    }

    /**
     * Returns the same Device.getAppUpdateVersion value as getHostVersion.
     */
    public static String getP3() {
        return Device.getAppUpdateVersion();
    }

    public static int getNetType() {
        return Device.getCurrentNetType();
    }

    /**
     * getNetType reads Device's current value, while this method queries DeviceInfor with the app
     * context. isNetInvalid uses this one.
     */
    public static int getNetTypeImmediately() {
        return DeviceInfor.getNetTypeImmediately(APP.getAppContext());
    }

    public static String getUserSSID() {
        return Account.getInstance().getZysid();
    }

    public static String getUserName() {
        return Account.getInstance().getUserName();
    }

    /**
     * 是否企业用户
     * @return
     */
    @VersionCode(10500)
    public static boolean isCompanyUser() {
        // True when the account holds a non-empty company sign, the same string getUserCompanyUser
        // returns.
        return !StringUtil.isEmptyNull(Account.getInstance().getCompanySign());
    }

    /**
     * 是否只显示company
     * @return
     */
    @VersionCode(10800)
    public static boolean isOnlyShowCompany() {
        return Account.getInstance().isOnlyShowCompany();
    }

    /**
     * 获取企业用户显示名（昵称）
     * @return
     */
    @VersionCode(10500)
    public static String getUserCompayDisplayName() {
        return Account.getInstance().getCompanyDisplayName();
    }

    /**
     * 获取企业用户中掌阅用户id（用户与掌阅不共通）
     * @return
     */
    @VersionCode(10500)
    public static String getUserCompanyDisplayZYName() {
        return Account.getInstance().getCompanyZyName();
    }

    /**
     * 获取企业中来源 1 cms 2 consle
     * @return
     */
    @VersionCode(11000)
    public static int getUserCompanyRecommendSource() {
        return Account.getInstance().getRecommendSource();
    }

    /**
     * 获取企业用户标示
     * @return
     */
    @VersionCode(10500)
    public static String getUserCompanyUser() {
        return Account.getInstance().getCompanySign();
    }

    /**
     * 获取企业用id
     * @return
     */
    @VersionCode(11010)
    public static String getUserCompanyId() {
        return Account.getInstance().getCompanyId();
    }

    public static String getNickName() {
        return Account.getInstance().getNickname();
    }

    public static String getSPHelpServerString(String key, String defStr) {
        return ServerPrefs.getInstance().getString(key, defStr);
    }

    /**
     * Returns an empty string when no book row has this id. Otherwise it returns the row's mFile
     * as stored.
     */
    public static String getBookItemFile(int bookID) {
        BookItem book = DBAdapter.getInstance().queryBookID(bookID);
        String res = "";
        if (book != null) {
            res = book.mFile;
        }
        return res;
    }

    public static void tryFixAccount() {
        AccountBase.refreshAccountState();
    }

    public static void onBackPress(BaseFragment fragement) {
        if (fragement != null) {
            fragement.finish();
        }
    }

    /**
     * 是否支持设置系统状态栏的显示模式
     */
    public static boolean supportSetStatusBarMode() {
        return StatusBarHelper.isSupported();
    }

    public static int getStatusBarColor() {
        return StatusBarHelper.getStatusBarColor();
    }

    public static int getStatusBarColor(int color) {
        return StatusBarHelper.getStatusBarColor(color);
    }

    @VersionCode(660)
    public static boolean needDrawStatusBarCover() {
        return StatusBarHelper.needDrawCover();
    }

    public static int getStatusBarHeight() {
        return Util.getStatusBarHeight();
    }

    /**
     * Both checks must pass, so a logged-in account without credentials counts as not logged in.
     * doWithCheckLogin, getCommunityState and jumpBookPresentDetail decide on this result.
     */
    public static Boolean isLoginSuccess() {
        return Account.getInstance().isLoggedIn() && Account.getInstance().hasCredentials() ? true
                : false;
    }

    public static void login(Activity act) {
        LoginLauncher.startLogin(act);
    }

    /**
     * The login overloads differ only in which LoginLauncher method they call. The two callback
     * forms pass the runnable to LoginLauncher unchanged.
     */
    public static void login(Activity act, final Runnable callback) {
        LoginLauncher.startLoginThen(act, callback);
    }

    public static void doAfterLogin(Activity act, final Runnable callback) {
        LoginLauncher.startLoginDelayed(act, callback);
    }

    /**
     * A new JavascriptAction is built for each call, so no action state carries over between
     * commands. openBookByBookId runs the server-supplied funcValue through this method.
     */
    public static void invokeJavascriptActionDoCommend(String command) {
        JavascriptAction jsAction = new JavascriptAction();
        jsAction.do_command(command);
    }

    public static String getDownloadFullIconPathHashCode(String fileName) {
        return FileDownloadConfig.getDownloadFullIconPathHashCode(fileName);
    }

    public static String appendURLParam(String subURL) {
        return URL.appendURLParam(subURL);
    }

    public static Boolean isBooklistAdded(String listid) {
        return PluginUtil.isBooklistAdded(listid);
    }

    public static void setBookDetailWindowAnim(Window window) {
        PluginUtil.setBookDetailWindowAnim(window);
    }

    /**
     * 同时开启或关闭左右滑动手势
     * @param enable
     */
    public static void enableGesture(boolean enable) {
        // Sets both swipe directions to the same value. To change one side only, use
        // setEnableScrollToLeft or setEnableScrollToRight.
        APP.setEnableScrollToLeft(enable);
        APP.setEnableScrollToRight(enable);
    }

    /**
     * 设置fragment所在页面的手势是否可用
     * @param fragment
     * @param enabled
     */
    public static void setGuestureEnable(BaseFragment fragment, boolean enabled) {
        // The fragment's activity is cast to ActivityBase without a type check, so the fragment
        // must be attached to an ActivityBase. The overload below checks the current activity
        // instead.
        if (fragment == null) {
            return;
        }

        ActivityBase activityBase = (ActivityBase) fragment.getActivity();
        activityBase.setGuestureEnable(enabled);
    }

    public static void setGuestureEnable(boolean enabled) {
        // Does nothing when there is no current activity or when it is not an ActivityBase.
        if (APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase)) {
            return;
        }
        ActivityBase activityBase = (ActivityBase) APP.getCurrActivity();
        activityBase.setGuestureEnable(enabled);
    }

    public static boolean inQuickClick() {
        return Util.inQuickClick();
    }

    public static boolean inQuickClick(long limit) {
        return Util.inQuickClick(limit);
    }

    public static boolean getEnableNight() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    public static void openHardwareAccelerated(View view) {
        Util.OpenHardwareAccelerated(view);
    }

    /**
     * Replaces fragment with a new WebFragment in the same cover-fragment stack, rather than
     * pushing the web page on top of it.
     */
    public static void replaceWebFragment(BaseFragment fragment, String url) {
        if (fragment == null) {
            return;
        }
        WebFragment webFragment = WebFragment.newInstance(url);
        fragment.getCoverFragmentManager().replaceFragment(fragment, webFragment);
    }

    public static void startFragment(BaseFragment fragment, BaseFragment fragmentToStart) {
        if (fragment == null || fragmentToStart == null) {
            return;
        }

        fragment.getCoverFragmentManager().startFragment(fragmentToStart);
    }

    public static void startFragmentForResult(BaseFragment fragment, BaseFragment fragmentToStart,
            int code) {
        if (fragment == null || fragmentToStart == null) {
            return;
        }

        fragment.getCoverFragmentManager().startFragmentForResult(fragmentToStart, code);
    }

    /**
     * Opens the URL through PluginRouter with the fragment's activity and no bundle, so the router
     * decides what kind of page appears.
     */
    public static void startWebFragment(BaseFragment fragment, String url) {
        if (fragment == null) {
            return;
        }

        PluginRely.startActivityOrFragment(fragment.getActivity(), url, null);
    }

    /**
     * 显示警告框
     * @param listener
     * @param customView
     * @param title
     * @param context
     * @param args
     */
    @VersionCode(610)
    public static void showAlertDialog(final IPluginDefaultFooterListener listener, View customView,
            String title, Context context, final Object... args) {
        // The controller's own message object is not forwarded. The listener receives the caller's
        // varargs instead, unwrapped when there is exactly one: args {book} arrives as book, {a,
        // b} arrives as the array, and an empty array stays an empty array.
        AlertDialogController controller = new AlertDialogController();
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object msg) {
                if (listener != null) {
                    listener.onEvent(event, args != null && args.length == 1 ? args[0] : args);
                }
            }
        });
        controller.showDialog(context, customView, title);
    }

    /**
     * 显示警告框
     * @param listener
     * @param title
     * @param message
     * @param context
     * @param args
     */
    @VersionCode(610)
    public static void showAlertDialog(final IPluginDefaultFooterListener listener, String title,
            String message, Context context, final Object... args) {
        AlertDialogController controller = new AlertDialogController();
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object msg) {
                if (listener != null) {
                    listener.onEvent(event, args != null && args.length == 1 ? args[0] : args);
                }
            }
        });
        // Unwraps args the same way as the custom-view overload. The only difference is that the
        // dialog body is a title and a message text.
        controller.showDialog(context, title, message);
    }

    /**
     * 获取下载信息
     * @param info
     * @return 返回信息 Object[] object[0]:文件路径, object[1]:是否已下载完成,
     *         object[2]:文件下载进度更新
     */
    public static Object[] getDownloadInfo(Serializable info) {
        // Only DownloadInfo2 instances are handled; any other type, and null, returns null.
        // Element 1 is true when the status is -1, 4 or 0, so a status of 1 gives false.
        if (DownloadInfo2.class.isInstance(info)) {
            DownloadInfo2 downloadInfo = (DownloadInfo2) info;
            boolean stop = (downloadInfo.status == -1
                    || downloadInfo.status == 4 || downloadInfo.status == 0)
                            ? true
                            : false;

            return new Object[] { downloadInfo.filePath, stop, downloadInfo.progress };
        }
        return null;
    }

    /**
     * 通过fragment 得到当前栈,栈顶 元素 不存在返回null
     * @param fragment
     * @return
     */
    public static BaseFragment getTopFragment(BaseFragment fragment) {
        if (fragment == null) {
            return null;
        }
        return fragment.getCoverFragmentManager().getTopFragment();
    }

    /**
     * Returns -1 for a null fragment. Otherwise it returns the index reported by the fragment's
     * cover manager.
     */
    public static int indexOfFragment(BaseFragment fragment) {
        if (fragment == null) {
            return -1;
        }
        return fragment.getCoverFragmentManager().indexOfFragment(fragment);
    }

    // 封装 get 方法
    // ====================================================================================

    public static Bitmap getCachedBitmap(String url) {
        return VolleyLoader.getInstance().getCachedBitmap(url);
    }

    public static Bitmap getCachedBitmap(String url, int maxWidth, int maxHeight) {
        return VolleyLoader.getInstance().getCachedBitmap(url, maxWidth, maxHeight);
    }

    /**
     * Forwards to volleyGetWh with maxWidth and maxHeight set to 0. The varargs are handed back
     * untouched to onSuccess or onFail, so callers can use them to tag the request.
     */
    public static void volleyGet(final IPluginVolleyLoaderListener listener, String url,
            String path, final Object... args) {
        volleyGetWh(listener, url, path, 0, 0, args);
    }

    /**
     * Builds a NoteBookInfo from string values keyed by field name. Absent keys keep the field
     * defaults, but a present non-numeric value makes parseInt, parseLong or parseFloat throw out
     * of this method. mUnique is copied even when its key is absent, which leaves it null.
     */
    public static void jumpIdea(ArrayMap<String, String> mCloudDatas) {
        NoteBookInfo mNoteBook = new NoteBookInfo();
        mNoteBook.mUnique = mCloudDatas.get("mUnique");
        if (mCloudDatas.get("mBookName") != null) {
            mNoteBook.mBookName = mCloudDatas.get("mBookName");
        }
        if (mCloudDatas.get("mNotenums") != null) {
            mNoteBook.mNotenums = Integer.parseInt(mCloudDatas.get("mNotenums"));
        }
        if (mCloudDatas.get("mMarknums") != null) {
            mNoteBook.mMarknums = Integer.parseInt(mCloudDatas.get("mMarknums"));
        }
        if (mCloudDatas.get("mScaleNotenums") != null) {
            mNoteBook.mScaleNotenums = Integer.parseInt(mCloudDatas.get("mScaleNotenums"));
        }
        if (mCloudDatas.get("mTotalNoteNum") != null) {
            mNoteBook.mTotalNoteNum = Integer.parseInt(mCloudDatas.get("mTotalNoteNum"));
        }
        if (mCloudDatas.get("mLastUpdateTime") != null) {
            mNoteBook.mLastUpdateTime = Long.parseLong(mCloudDatas.get("mLastUpdateTime"));
        }
        if (mCloudDatas.get("mBookType") != null) {
            mNoteBook.mBookType = Integer.parseInt(mCloudDatas.get("mBookType"));
        }
        if (mCloudDatas.get("mReadpostion") != null) {
            mNoteBook.mReadpostion = mCloudDatas.get("mReadpostion");
        }
        if (mCloudDatas.get("mReadpercent") != null) {
            mNoteBook.mReadpercent = Float.parseFloat(mCloudDatas.get("mReadpercent"));
        }
        if (mCloudDatas.get("mEdit") != null) {
            // Boolean.parseBoolean yields true only for the text true in any letter case. Any
            // other value, including yes or 1, gives false.
            mNoteBook.mEdit = Boolean.parseBoolean(mCloudDatas.get("mEdit"));
        }

        Bundle mNoteBundle = new Bundle();
        mNoteBundle.putSerializable("NoteBook", mNoteBook);
        // Opens the note list page with request code 5 as a non-new action, then applies the left
        // push transition to the current activity.
        startActivityOrFragmentForResult(APP.getCurrActivity(),
                PluginRouter.buildPageUrl("BookNoteListFragment"), mNoteBundle, 5, false);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in,
                R.anim.push_left_out);

    }

    public static void startActivityOrFragment(Activity activity, String url, Bundle bundle) {
        PluginRouter.openUrl(activity, url, bundle);
    }

    public static Bitmap getBlurBitmap(Bitmap bmp, int radius, int startMaxLevel) {
        return ImageBlur.blur(bmp, radius, startMaxLevel);
    }

    /**
     * AbsListView 滑动中暂停图片加载
     * 
     * @param listView
     */
    public static void setPauseOnScrollListener(AbsListView listView) {
        // Passes null as the custom scroll listener. Use the overload below to supply one.
        APP.setPauseOnScrollListener(listView, null);
    }

    public static void setPauseOnScrollListener(AbsListView listView,
            AbsListView.OnScrollListener customScrollListener) {
        APP.setPauseOnScrollListener(listView, customScrollListener);
    }

    /**
     * No request is made when the listener is null. On success the container's bitmap is passed on
     * as returned; isImmediate is not forwarded, so the listener cannot tell a cached response
     * from a fresh one.
     */
    public static void volleyGetWh(final IPluginVolleyLoaderListener listener, String url,
            String path, int maxWidth, int maxHeight, final Object... args) {
        if (listener == null) {
            return;
        }
        VolleyLoader.getInstance().get(url, path, new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
                listener.onFail(args);
            }

            @Override
            public void onResponse(ImageContainer container, boolean isImmediate) {
                Bitmap response = container.getBitmap();
                listener.onSuccess(response, args);
            }
        }, maxWidth, maxHeight);
    }

    @VersionCode(620)
    public static void volleyGetWh(final ImageListener listener, String url, String path) {
        volleyGetWh(listener, url, path, 0, 0);
    }

    /**
     * 插件提供的 ImageLoader接口
     * @param imageContext
     * @param url
     * @param path
     * @param maxWidth
     * @param maxHeight
     */
    public static void volleyGetWh(final ImageListener imageContext, String url, String path,
            int maxWidth, int maxHeight) {
        volleyGetWh(imageContext, url, path, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * The ImageListener overloads all end here. Omitted values are filled with 0 for both size
     * limits and ARGB_8888 for decoding. A null listener sends nothing.
     */
    @VersionCode(660)
    public static void volleyGetWh(final ImageListener imageContext, String url, String path,
            int maxWidth, int maxHeight, Bitmap.Config decodeConfig) {
        if (imageContext == null) {
            return;
        }
        VolleyLoader.getInstance().get(url, path, imageContext, maxWidth, maxHeight, decodeConfig);
    }

    public static Bitmap volleyGet(Context context, int resId) {
        return VolleyLoader.getInstance().get(context, resId);
    }

    /**
     * Checks the read-order queue first and the download manager only when the path is not in that
     * queue. A matching task is removed only if it is running, but the toast is shown and true
     * returned whenever either holds the path, running or not. An empty path, or one unknown to
     * both, returns false without a toast.
     */
    public static boolean isBookItemDownloading(String urlFilePath, String toastText) {
        if (!StringUtil.isEmptyNull(urlFilePath)) {
            if (ReadOrderManager.getInstance().getTaskConfig().containsTask(urlFilePath)) {
                if (ReadOrderManager.getInstance().getTaskConfig().isTaskRunning(urlFilePath)) {
                    ReadOrderManager.getInstance().getTaskConfig().removeTask(urlFilePath);
                }
            } else if (DownloadManager.getInstance().containsTask(urlFilePath)) {
                if (DownloadManager.getInstance().isTaskRunning(urlFilePath)) {
                    DownloadManager.getInstance().removeTask(urlFilePath);
                }
            } else {
                return false;
            }

            APP.showToast(toastText);
            return true;
        }
        return false;
    }

    /**
     * 设置标题图标
     * @param mTitleIcon
     * @param mContext
     * @param context
     */
    public static void setTitleIconToBookShelf(ImageView mTitleIcon, Context mContext,
            BaseFragment context) {
        if (mTitleIcon != null) {
            mTitleIcon.setVisibility(View.GONE);
        }
    }

    public static HttpChannelContainer getUrlString(final boolean isCacheable, String url,
            final IPluginHttpListener listener, final IPluginHttpCacheListener cacheListener,
            final Object... args) {
        // Returns null and sends nothing when listener is null, so callers that may cancel must
        // check the result. The caller's varargs are passed back on every event and every cache
        // check.
        if (listener == null) {
            return null;
        }
        HttpChannel httpRequest = new HttpChannel();
        httpRequest.enableCache();
        httpRequest.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                listener.onHttpEvent(event, data, args);
            }
        });
        httpRequest.setOnHttpCacheListener(new OnHttpCacheListener() {
            @Override
            public boolean isCacheAvailable(String cacheUrl) {
                if (cacheListener != null) {
                    return cacheListener.isCacheAvailable(cacheUrl, args);
                }
                return false;
            }
        });

        // 11 is requested when the caller allows caching and 10 when it does not. The numbers are
        // handed unchanged to HttpChannel, which interprets them.
        int channelType;
        if (isCacheable) {
            channelType = 11;
        } else {
            channelType = 10;
        }
        // The URL gets the common parameters, without a signature, before sending. The trailing 1
        // is handed to HttpChannel as it is.
        httpRequest.getUrlString(URL.appendURLParamNoSign(url), channelType, 1);

        // The container keeps this channel so the caller can cancel the request later.
        return new HttpChannelContainer(httpRequest);
    }

    /**
     * 数据上传间隔
     * @return
     */
    @VersionCode(620)
    public static long getCustomEventDelay(int type) {
        // Only type 2 reads a stored value, from the uploadBookstoreDelay preference. Every other
        // type, and a stored value of 0 or less, yields the 300000 default. For example, a stored
        // 60000 for type 2 returns 60000, while type 1 returns 300000.
        long delay = 0;
        switch (type) {
            case 2:
                delay = SPHelper.getInstance().getLong("uploadBookstoreDelay", 0);
                break;
        }
        return delay > 0 ? delay : 300000L;
    }

    /**
     * 事件上传通道
     * @param type
     * @param url
     * @param listener
     * @param cacheListener
     * @param args
     * @return
     */
    @VersionCode(620)
    public static HttpChannelContainer getUrlString(int type, String url,
            final IPluginHttpListener listener, final IPluginHttpCacheListener cacheListener,
            final Object... args) {
        if (listener == null) {
            return null;
        }
        // Unlike the boolean overload, type is sent unchanged as the channel type and the final
        // URL is logged. The listener's args parameter receives that final URL instead of the
        // caller's varargs, while the cache listener still receives the varargs.
        final String tagUrl = URL.appendURLParamNoSign(url);
        LOG.I("REQUEST_URL", tagUrl);
        HttpChannel httpRequest = new HttpChannel();
        httpRequest.enableCache();
        httpRequest.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                listener.onHttpEvent(event, data, tagUrl);
            }
        });
        httpRequest.setOnHttpCacheListener(new OnHttpCacheListener() {
            @Override
            public boolean isCacheAvailable(String cacheUrl) {
                if (cacheListener != null) {
                    return cacheListener.isCacheAvailable(cacheUrl, args);
                }
                return false;
            }
        });
        httpRequest.getUrlString(tagUrl, type, 1);
        return new HttpChannelContainer(httpRequest);
    }

    @VersionCode(620)
    public static String getChannelId() {
        return Device.channel;
    }

    @VersionCode(620)
    public static String getBookstoreConfigPath() {
        // The file name is appended directly to the plugin directory path, with no separator
        // added.
        return PluginUtil.getPlugDir("pluginweb_pub_config") + "BookstoreConfig";
    }

    /**
     * Returns the same Device.channel value as getChannelId.
     */
    @VersionCode(620)
    public static String getPluginId() {
        return Device.channel;
    }

    /**
     * 获取bytes组
     * @param isCacheable
     * @param url
     * @param listener
     * @param cacheListener
     * @param args
     * @return
     */
    public static HttpChannelContainer getUrlByteArray(final boolean isCacheable, String url,
            final IPluginHttpListener listener, final IPluginHttpCacheListener cacheListener,
            final Object... args) {
        // Mirrors the boolean getUrlString, including the choice between channel types 11 and 10,
        // but asks HttpChannel for the response body as bytes.
        if (listener == null) {
            return null;
        }
        HttpChannel httpRequest = new HttpChannel();
        httpRequest.enableCache();
        httpRequest.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                listener.onHttpEvent(event, data, args);
            }
        });
        httpRequest.setOnHttpCacheListener(new OnHttpCacheListener() {
            @Override
            public boolean isCacheAvailable(String cacheUrl) {
                if (cacheListener != null) {
                    return cacheListener.isCacheAvailable(cacheUrl, args);
                }
                return false;
            }
        });

        int channelType;
        if (isCacheable) {
            channelType = 11;
        } else {
            channelType = 10;
        }
        httpRequest.getUrlByteArray(URL.appendURLParamNoSign(url), channelType, 1);
        return new HttpChannelContainer(httpRequest);
    }

    /**
     * title night shadow
     * @param ctx
     * @return
     */
    @VersionCode(610)
    public static View[] getNightShadowView(Activity ctx) {
        // Searches only the direct children of the window's decor view and takes the first
        // NightShadowView found. The result always has two slots and the second is always null. A
        // null activity, or no match, leaves the first slot null.
        View pageTurningView = null;
        if (ctx == null) {
            return new View[] { pageTurningView, null };
        }
        int childCount = 0;
        Window window = ctx.getWindow();
        ViewGroup parent = (ViewGroup) window.getDecorView();
        childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof NightShadowView) {
                pageTurningView = child;
                break;
            }
        }

        return new View[] { pageTurningView, null };
    }

    /**
     * Same listener wiring as the GET helpers. A null listener returns null before the body is
     * read.
     */
    public static HttpChannelContainer postUrlString(final boolean isCacheable, String url,
            final IPluginHttpListener listener, final IPluginHttpCacheListener cacheListener,
            String body, final Object... args) throws UnsupportedEncodingException {
        if (listener == null) {
            return null;
        }
        HttpChannel httpRequest = new HttpChannel();
        httpRequest.enableCache();
        httpRequest.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                listener.onHttpEvent(event, data, args);
            }
        });
        httpRequest.setOnHttpCacheListener(new OnHttpCacheListener() {
            @Override
            public boolean isCacheAvailable(String cacheUrl) {
                if (cacheListener != null) {
                    return cacheListener.isCacheAvailable(cacheUrl, args);
                }
                return false;
            }
        });

        // A non-cacheable POST uses channel type 2, not the 10 used by the GET helpers. A
        // cacheable POST uses the same 11.
        int channelType;
        if (isCacheable) {
            channelType = 11;
        } else {
            channelType = 2;
        }
        // The body is encoded as UTF-8 bytes, so a null body throws NullPointerException here.
        httpRequest.postUrlString(URL.appendURLParamNoSign(url), body.getBytes("UTF-8"), channelType, 1);
        return new HttpChannelContainer(httpRequest);
    }

    public static boolean isPackageInstalled(String packageName) {
        return ApkInstaller.isInstalled(APP.getAppContext(), packageName);
    }

    /**
     * Returns true whatever ApkInstaller.install does, so the result does not show whether
     * installation happened.
     */
    public static boolean installPackage(String path) {
        ApkInstaller.install(APP.getAppContext(), path);
        return true;
    }

    public static void sendMessage(int msgId, String obj) {
        APP.sendMessage(msgId, obj);
    }

    @Deprecated
    public static void startHttpPost(String url, IHttpEvent event) {
    }

    /**
     * Both outcomes call event.handleEvent with a null first argument: the finished data on
     * success and the int error code on failure. The handler must tell them apart by type.
     * Downloads go to the cache directory.
     */
    public static void startHttpGet(String url, boolean check, final IHttpEvent event) {
        HttpDownloader.getInstance().download(url, PATH.getCacheDir(), check, true, ContentType.Strings,
                new HttpDownloadListener() {
                    @Override
                    public void onFinish(Object data) {
                        event.handleEvent(null, data);
                    }

                    @Override
                    public void onError(int code) {
                        event.handleEvent(null, code);
                    }
                });
    }

    public static String getPlugDir(String id) {
        return PluginUtil.getPlugDir(id);
    }

    public static String getPlugDir() {
        return PluginUtil.getPlugDir("");
    }

    public static String getPlugLibsDir(String id) {
        return PATH.getInsidePluginPath();
    }

    public static LocalSearchBookInfo[] searchLocalBook(String key) {

        // search(key) runs before sortResults(key) is read. When the sorted list is null or empty
        // the method returns null, not an empty array. A null list entry leaves a null slot at
        // that index.
        BookSearchManager.getInstance().search(key);
        ArrayList<BookInfo2> list = BookSearchManager.getInstance().sortResults(key);
        if (list != null && list.size() > 0) {
            LocalSearchBookInfo[] localInfo = new LocalSearchBookInfo[list.size()];
            for (int i = 0; i < list.size(); i++) {
                BookInfo2 bookItemFile = list.get(i);
                if (bookItemFile != null) {
                    LocalSearchBookInfo data = new LocalSearchBookInfo();
                    data.mID = bookItemFile.timestamp;
                    data.mBookName = bookItemFile.bookName;
                    data.mBookPath = bookItemFile.path;
                    data.mCoverPath = bookItemFile.coverPath;
                    data.mType = bookItemFile.bookType;
                    data.mBookId = bookItemFile.bookId;
                    data.mBookAuth = bookItemFile.author;
                    // Statuses 1, 2 and 3 are copied as they are, while 0 and any other value
                    // become 4. For example, status 7 is reported as 4.
                    switch (bookItemFile.progress.status) {
                        case 0:
                            data.mDownloadStatus = 4;
                            break;
                        case 1:
                            data.mDownloadStatus = 1;
                            break;
                        case 2:
                            data.mDownloadStatus = 2;
                            break;
                        case 3:
                            data.mDownloadStatus = 3;
                            break;
                        default:
                            data.mDownloadStatus = 4;
                            break;
                    }

                    data.mDownloadPercent = bookItemFile.progress.percent;
                    localInfo[i] = data;
                }
            }
            return localInfo;
        }
        return null;
    }

    /**
     * Does not start a capture screen; it shows the not-supported notice for the fragment. The
     * Activity overload below does the same for an activity.
     */
    public static void startCaptureActivity(Fragment fragment) {
        ShelfJumpHelper.showNotSupportedForFragment(fragment);
    }

    public static void startCaptureActivity(Activity activity) {
        ShelfJumpHelper.showNotSupported(activity);
    }

    /**
     * 获取封面
     * @param context
     * @param coverPath 保存路径
     * @param iconPath 图标缓存路径
     * @param url 封面url
     * @return
     */
    public static Drawable getCoverDrawable(final Context context, int defId, String iconPath,
            String coverPath, String url) {
        // With no coverPath, the path becomes the cover directory plus the MD5 of url plus .jpg,
        // so the same url always maps to the same file.
        if (TextUtils.isEmpty(coverPath)) {
            String coverName = MD5.getMD5(url);
            coverPath = PATH.getCoverDir() + coverName + ".jpg";
        }
        final String coverPathFinal = coverPath;
        // The default bitmap's width and height set the size for both the cached lookup and the
        // download, so the cover is requested at the placeholder's dimensions. This bitmap is
        // dereferenced, so defId must resolve to one.
        Bitmap bitmap = VolleyLoader.getInstance().get(context, defId,
                "pluginweb_pub_search");
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap coverBmp = VolleyLoader.getInstance().getCachedBitmap(coverPathFinal, width, height);
        final DrawableCover cover = new DrawableCover(context, null, bitmap, coverBmp, -1);
        // When the cache gives no usable bitmap, the drawable is returned showing the placeholder
        // and the cover is set when the download responds. A failed download leaves the
        // placeholder in place.
        if (BM.isRecycle(coverBmp)) {
            VolleyLoader.getInstance().get(url, coverPathFinal, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    Bitmap response = container.getBitmap();
                    if (!BM.isRecycle(response)) {
                        cover.setCover(response);
                    }
                }
            }, width, height);
        }
        return cover;
    }

    /**
     * 获取封面
     * @param context
     * @param coverPath 保存路径
     * @param iconPath 图标缓存路径
     * @param url 封面url
     * @param cover 封面 复用
     * @return
     */
    public static Drawable getCoverDrawable(final Context context, int defId, final String iconPath,
            String coverPath, final String url, final Drawable cover, final View cacheView) {
        // Same default path rule as the overload above. Here the cached lookup and the download
        // use no size limit.
        if (TextUtils.isEmpty(coverPath)) {
            String coverName = MD5.getMD5(url);
            coverPath = PATH.getCoverDir() + coverName + ".jpg";
        }
        Bitmap bitmap = VolleyLoader.getInstance().get(context, defId,
                "pluginweb_pub_search");
        Bitmap coverBmp = VolleyLoader.getInstance().getCachedBitmap(coverPath);
        final DrawableCover drawableCover;
        // A passed DrawableCover is reused, with only its default bitmap reset, so list rows can
        // recycle one drawable. Any other Drawable, or null, is replaced by a new DrawableCover.
        if (cover != null && cover instanceof DrawableCover) {
            drawableCover = (DrawableCover) cover;
            drawableCover.resetDefaultBitmap(bitmap);
        } else {
            drawableCover = new DrawableCover(context, null, bitmap, null, -1);
        }
        // The download later writes to the path stored on the drawable here.
        drawableCover.mCoverPath = coverPath;
        // On a cache hit the cover is set immediately. On a miss resetAnim runs against cacheView,
        // and after a usable download cacheView.postInvalidate requests a redraw.
        if (BM.isRecycle(coverBmp)) {
            drawableCover.resetAnim(cacheView);
            VolleyLoader.getInstance().get(url, drawableCover.mCoverPath, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    Bitmap response = container.getBitmap();
                    if (!BM.isRecycle(response)) {
                        drawableCover.setCover(response);
                        if (cacheView != null) {
                            cacheView.postInvalidate();
                        }
                    }
                }
            });
        } else {
            drawableCover.setCover(coverBmp);
        }
        return drawableCover;
    }

    public static void openWebView2Url(String url, int flag, final String title) {
        url = appendURLParam(url);
        OnlineLauncher.openUrlWithRightStr(url, title);
    }

    public static void openWebView2UrlInNewWeb(String url, final int flag, final String title) {
        url = appendURLParam(url);
        final String finalUrl = url;
        // The activity is captured at call time, and the work is posted to its UI thread. Inside
        // an ActivityContainer the page is built by PluginRouter and pushed with flag; any other
        // activity falls back to OnlineLauncher with the title. With no current activity nothing
        // opens.
        final Activity currActivity = APP.getCurrActivity();
        if (currActivity == null) {
            return;
        }
        currActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currActivity instanceof ActivityContainer) {
                    ((ActivityContainer) currActivity).getCoverFragmentManager().startFragment(PluginRouter.createFragment(finalUrl, null), flag);
                } else {
                    OnlineLauncher.openUrlWithRightStr(finalUrl, title);
                }
            }
        });
    }

    public static void downloadEbk3(int id, String url, int type, String path, boolean checkNet,
            HashMap<String, Object> extension) {
        DownloadManager.getInstance().createTask(id, url, type, path, checkNet, extension);
    }

    public static LocalSearchBookInfo getLocalBook(int bookItemId, String nativeFile) {
        LocalSearchBookInfo data = new LocalSearchBookInfo();
        BookItem bookItemFile = DBAdapter.getInstance().queryBookID(bookItemId);
        // With no book row, the method falls back to nativeFile under the book directory. If that
        // file exists, the result carries only its path and status 4; otherwise the method returns
        // null.
        if (bookItemFile == null) {
            if (!TextUtils.isEmpty(nativeFile)) {
                String path = PATH.getBookDir() + nativeFile;
                if (FILE.isExist(path)) {
                    data.mBookPath = path;
                    data.mDownloadStatus = 4;
                    return data;
                }
            }
            return null;
        }

        data.mBookName = bookItemFile.mName;
        data.mBookPath = bookItemFile.mFile;
        data.mCoverPath = bookItemFile.mCoverPath;
        data.mID = bookItemFile.mID;
        data.mType = bookItemFile.mType;
        data.mBookId = bookItemFile.mBookID;

        // A download record supplies the percent and status. Without one, the book file must
        // exist, which gives status 4, or the method returns null. For example, a row whose file
        // was deleted and that has no download record returns null.
        DownloadInfo2 info = DownloadManager.getInstance().findTask(bookItemFile.mFile);
        if (info != null) {
            data.mDownloadPercent = (float) info.progress;
            data.mDownloadStatus = info.status;
        } else {
            // 如果没有下载记录 则判断 图书文件存在
            if (FILE.isExist(bookItemFile.mFile)) {
                data.mDownloadStatus = 4;
            } else {
                return null;
            }
        }

        return data;
    }

    public static int getDisplayWidth() {
        return DeviceInfor.DisplayWidth();
    }

    public static int getDisplayHeight() {
        return DeviceInfor.DisplayHeight();
    }

    public static void setBookDownloadStatusChangedListener(DownloadStatusListener l) {
        DownloadReceiver.getInstance().setStatusListener(l);
    }

    public static void login(Fragment fragment, int requestCode) {
        // Nothing happens without a current activity. The intent is tagged with
        // LoginEntrance.SEARCH. The result goes to the fragment when one is given and to the
        // current activity otherwise, and the transition is applied to the current activity in
        // both cases.
        if (APP.getCurrActivity() == null) {
            return;
        }
        Intent loginIntent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        loginIntent.putExtra("LauncherBy", LoginEntrance.SEARCH);
        if (fragment == null) {
            APP.getCurrActivity().startActivityForResult(loginIntent, requestCode);
        } else {
            fragment.startActivityForResult(loginIntent, requestCode);
        }
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in,
                R.anim.options_panel_out);
    }

    /**
     * 根据模糊搜索关键字获取bookExtInfo排序后的JSON结果
     * @param fuzzyKey
     * @return
     */
    public static String getLocalBookSortInfosByFuzzyKey(String fuzzyKey) {
        return DBAdapter.getInstance().getBookExtraSortInfosByFuzzyKey(fuzzyKey);
    }

    /**
     * 获取宿主版本
     * @return
     */
    public static String getHostVersion() {
        return Device.getAppUpdateVersion();
    }

    /**
     * JSON 解析
     * @param content 待解析内容
     * @param clazz 目标类型
     * @return
     */

    @Deprecated
    public static final <T> T parseObject(String content, Class<T> clazz)
            throws JSONCodeException, JSONException {
        return JSON.parseObject(content, clazz);
    }

    @Deprecated
    public static final <T> List<T> parseArray(String content, Class<T> clazz)
            throws JSONCodeException, JSONException {
        return JSON.parseArray(content, clazz);
    }

    /**
     * This method and jsonToArray below parse through JsonUtil, while the two deprecated methods
     * above call JSON directly.
     */
    public static final <T> T jsonToObject(String content, Class<T> clazz)
            throws JSONCodeException, JSONException {
        return JsonUtil.fromJson(content, clazz);
    }

    public static final <T> List<T> jsonToArray(String content, Class<T> clazz)
            throws JSONCodeException, JSONException {
        return JsonUtil.fromJsonArray(content, clazz);
    }

    public static String getCoverDir() {
        return PATH.getCoverDir();
    }

    public static String getCacheDir() {
        return PATH.getCacheDir();
    }

    public static String[] getUserPrefs() {
        return UserPrefsHelper.preferences;
    }

    public static String getMD5(String in) {
        return MD5.getMD5(in);
    }

    public static String getMD5(byte[] in) {
        return MD5.getMD5(in);
    }

    /**
     * 获取当前皮肤背景(支持图片和颜色)
     * @return
     */
    @VersionCode(630)
    public static Drawable getThemeBackground() {
        return ThemeUtil.getThemeBackground();
    }

    /**
     * 获取statusbar 背景色
     * @return
     */
    @VersionCode(630)
    public static int getStatusBarCoverColor() {
        // Returns the same value as getStatusBarColor().
        return StatusBarHelper.getStatusBarColor();
    }

    /**
     * 获取statusbar 背景
     * @return
     */
    @VersionCode(630)
    public static Drawable getStatusBarBackground() {
        return ThemeUtil.getStatusBarBackground();
    }

    @VersionCode(630)
    public static Drawable getDrawable(int id) {
        return ThemeManager.getInstance().getDrawable(id);
    }

    @VersionCode(630)
    public static int getColor(int id) {
        return ThemeManager.getInstance().getColor(id);
    }

    public static int getDimen(int id) {
        return ThemeManager.getInstance().getDimensionPixelSize(id);
    }

    /**
     * 检查书籍是否添加到书架
     * @param type
     * @param bookId
     * @return
     */
    @VersionCode(640)
    public static boolean isExistInBookshelf(int type, int bookId) {
        // The int overloads ask DBAdapter whether the id exists, with or without a type. The
        // String overloads fetch a full row and test it for null.
        return DBAdapter.getInstance().queryBookIDIsExist(bookId, type);
    }

    @VersionCode(650)
    public static boolean isExistInBookshelf(String bookPathName) {
        BookItem book = DBAdapter.getInstance().queryBook(bookPathName);
        return book == null ? false : true;
    }

    @VersionCode(650)
    public static boolean isExistInBookshelf(String uuidBookName, String xsBookName) {
        BookItem book = DBAdapter.getInstance().queryBook(uuidBookName, xsBookName);
        return book == null ? false : true;
    }

    /**
     * 执行添加到书架
     * @param bookInfo
     * @return
     */
    @VersionCode(640)
    public static boolean add2Bookshelf(HashMap<String, String> bookInfo) {
        if (bookInfo != null) {
            try {
                // Throws on a missing or non-numeric type, and the exception is swallowed. The
                // method returns true only after an audio book is added.
                int bookType = Integer.parseInt(bookInfo.get("type"));
                switch (bookType) {
                    case BOOKTYPE_VOICE:
                    case BOOKTYPE_VOICE2:
                        AudioProgramManager.addToBookshelf(bookType, bookInfo);
                        return true;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 订购章节 默认 fee 点击事件
     * @param bookType
     * @param bookId
     * @param chapterId
     * @param deduction
     * @param listener
     */
    @VersionCode(640)
    public static void order(int bookType, int bookId, int chapterId, boolean deduction,
            final OnOrderListener listener) {
        // Wraps the single chapter id in a list and calls the full order method with context
        // detail and batch ordering off. deduction is passed as its dbdefault argument.
        final ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(chapterId);
        PluginRely.order(bookType, bookId, "detail", list, false, deduction, listener);
    }

    /**
     * 主动触发章节订购
     * @param context "detail","next"
     */
    @VersionCode(710)
    public static void feeAsync(int bookId, int chapterId, ArrayList<Integer> prices, String context,
            int AutoPayOption, boolean bathFee, int refreshType,
            final ActionCallback<DownloadRequest> callback) {
        ClubFeeHelper.getInstance().enqueueOrder(bookId, chapterId, prices, context, AutoPayOption,
                bathFee, refreshType, callback);
    }

    /**
     * 订购章节
     * @param bookType
     * @param bookId
     * @param contType
     * @param price
     * @param bathFee
     * @param dbdefault
     * @param listener
     */
    @VersionCode(710)
    public static void order(int bookType, int bookId, String contType, ArrayList<Integer> price,
            boolean bathFee, boolean dbdefault, final OnOrderListener listener) {
        // 订购
        switch (bookType) {
            // Only the two audio book types place an order. Any other bookType returns without the
            // listener ever being called.
            case BOOKTYPE_VOICE:
            case BOOKTYPE_VOICE2:
                final OnOrderListener mlistener = listener;
                final int mbookId = bookId;
                ActionCallback<DownloadRequest> callback = new ActionCallback<DownloadRequest>() {
                    public void onActionSuccess(DownloadRequest request) {
                        if (mlistener != null) {
                            mlistener.onSuccess(request.bookId, request.getChapterId());
                        }
                    }

                    // A cancel reports the original bookId with chapter 0, while success and
                    // failure read both ids from the request.
                    public void onActionCancel(DownloadRequest request) {
                        if (mlistener != null) {
                            mlistener.onFail(mbookId, 0);
                        }
                    }

                    public void onActionFailed(DownloadRequest request) {
                        if (mlistener != null) {
                            mlistener.onFail(request.bookId, request.getChapterId());
                        }
                    }
                };
                // The auto-pay option and the refresh type are fixed at 0 for orders placed
                // through this path.
                ClubFeeHelper.getInstance().enqueueOrder(bookType, bookId, price, contType, 0,
                        bathFee, 0, callback);
                break;
        }
    }

    /**
     * 设置系统播放速度
     * @param speed speed 范围[0.5,1.0]
     */
    @VersionCode(710)
    public static void setSpeed(float speed) {
        // The speed goes to VoiceService as an intent extra with the speed action. getSpeed reads
        // VoicePlayerManager directly instead.
        Context context = IreaderApplication.getInstance();
        Intent intent = new Intent(context, VoiceService.class);
        intent.putExtra("speed", speed);
        intent.setAction("com.torbedor.ireader.voice.speed");
        context.startService(intent);
    }

    /**
     * 获取设置系统播放速度
     * @return speed 范围[0.5,1.0]
     */
    @VersionCode(710)
    public static float getSpeed() {
        VoicePlayerManager manager = VoicePlayerManager.getInstance();
        return manager.getSpeed();
    }

    /**
     * 加载章节列表
     * @param bookType
     * @param bookId
     * @param listener
     */
    @VersionCode(710)
    public static void loadChapterList(int bookType, int bookId, int offset, int count,
            OnChapterLoadListener l, int direction) {
        // Only the two audio book types are loaded. For other types the listener is never called.
        switch (bookType) {
            case PluginRely.BOOKTYPE_VOICE:
            case PluginRely.BOOKTYPE_VOICE2: {
                AudioProgramManager.loadChapterList(bookType, bookId, offset, count, l, direction);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 维护播放列表
     * @param tasks
     * @param cover
     */
    @VersionCode(710)
    public static void setPlaylist(List tasks, String cover) {
        VoicePlayerManager.getInstance().setChapters(tasks, cover);
    }

    @VersionCode(10800)
    public static List<ChapterBean> getPlayList() {
        return VoicePlayerManager.getInstance().getChapterList();
    }

    @VersionCode(10800)
    public static void setPlayListAssetStatus(int bookId, List freeList) {
        VoicePlayerManager.getInstance().setAlbumInfo(bookId, freeList);
    }

    @VersionCode(710)
    public static int getProgramCounts(int bookId, int programType) {
        return AudioProgramManager.getProgramCount(bookId, programType);
    }

    /**
     * 设置暂停时长
     * @param delaySeconds
     */
    @VersionCode(720)
    public static void setPlayerPauseDelay(int delaySeconds) {
        VoicePlayerManager.getInstance().seek(delaySeconds);
    }

    /**
     * 从指定位置开始播放章节
     * @param seekBy
     */
    @VersionCode(710)
    public static void seekBy(int mBookId, int mChapterId, int mType, int seekBy) {
        // percent is set to -1 on the chapter alongside seekBy; the name-based play() below also
        // uses -1 when no percent is given.
        ChapterBean tasker = new ChapterBean();
        tasker.mBookId = mBookId;
        tasker.mChapterId = mChapterId;
        tasker.mType = mType;
        tasker.seekBy = seekBy;
        tasker.percent = -1;

        Context context = IreaderApplication.getInstance();
        Intent i = new Intent(context, VoiceService.class);
        i.putExtra("task", tasker);
        i.setAction("com.torbedor.ireader.voice.seekby");
        context.startService(i);

    }

    /**
     * 暂停整本书订购回调
     */
    @VersionCode(640)
    public static void pauseBookClub() {
        ClubFeeHelper.getInstance().resetPlayback();
    }

    /**
     * 当前章节
     * @param bookId
     */
    @VersionCode(640)
    public static void resumeBookClub(int bookId) {
        // Defaults to chapter -1, type BOOKTYPE_VOICE2 and defaultStart true.
        resumeBookClub(bookId, -1, BOOKTYPE_VOICE2, true);
    }

    /**
     * 恢复书籍的回调
     * @param bookId
     * @param chapterId
     * @param bookType
     * @param defaultStart
     */
    @VersionCode(720)
    public static void resumeBookClub(int bookId, int chapterId, int bookType, boolean defaultStart) {
        ClubFeeHelper.getInstance().onPlayerStart(bookId, chapterId, bookType, defaultStart);
    }

    /**
     * 添加播放状态监听
     * @param listener
     */
    @VersionCode(640)
    public static void addPlayStateCallback(OnPlayStateChangedListener listener) {
        // Registers the shared playStateCallback with the player on every call, then adds the
        // plugin listener. removePlayStateCallback drops only the plugin listener and leaves the
        // host registration as it is.
        VoicePlayerManager.getInstance().addListener(playStateCallback);
        playStateListeners.add(listener);
    }

    /**
     * 移除播放状态回调
     * @param listener
     */
    @VersionCode(640)
    public static void removePlayStateCallback(OnPlayStateChangedListener listener) {
        playStateListeners.remove(listener);
    }

    /**
     * 添加下载状态监听
     * @param listener
     */
    @VersionCode(640)
    public static void addDownloadStateCallback(final OnDownloadStateChangedListener listener) {
        // Plugin listeners are handed straight to BatchDownloaderManager; unlike play-state
        // listeners, there is no local relay.
        BatchDownloaderManager.instance().addDownloadObserver(listener);
    }

    /**
     * 移除下载状态回调
     * @param listener
     */
    @VersionCode(640)
    public static void removeDownloadStateCallback(OnDownloadStateChangedListener listener) {
        BatchDownloaderManager.instance().removeDownloadObserver(listener);
    }

    /**
     * 获取当前的正在播放的书籍和章节id;
     * @return {bookid,chapterid}
     */
    @VersionCode(640)
    public static int[] getCurrentPlayBookClub() {
        // When nothing is playing (state other than PLAYING, 3), the result is {0, 0}, two
        // elements. While playing it has three, {bookId, chapterId, type}, or three zeros when
        // there is no current chapter. Check the length before reading index 2.
        int[] playId = new int[] { 0, 0 };
        VoicePlayerManager manager = VoicePlayerManager.getInstance();
        if (manager.getPlayState() != PLAYING) {
            return playId;
        }
        if (manager.currentChapter != null) {
            playId = new int[] { manager.currentChapter.mBookId, manager.currentChapter.mChapterId,
                    manager.currentChapter.mType };
        } else {
            playId = new int[] { 0, 0, 0 };
        }
        return playId;
    }

    /**
     * 获取当前播放任务
     * @return
     */
    @VersionCode(640)
    public static Bundle getCurPlayTaskerClub() {
        // Returns null when the player has no current chapter.
        Bundle bundle = null;
        ChapterBean tasker = VoicePlayerManager.getInstance().getCurrentChapter();
        if (tasker != null) {
            bundle = tasker.bean2Bundle();
        }
        return bundle;
    }

    /**
     * 获取当前的播放状态;
     * @return
     */
    @VersionCode(640)
    public static int getPlayStateClub() {
        return VoicePlayerManager.getInstance().getPlayState();
    }

    /**
     * 显示加载对话框
     * @param activity
     * @param msg
     */
    @VersionCode(640)
    public static void showProgressDialog(Activity activity, String msg) {
        // Uses the activity's own dialog when it is an ActivityBase, otherwise the app-wide one.
        // hideProgressDialog(Activity) makes the same choice, so pass the same activity to both.
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).showProgressDialog(msg);
        } else {
            APP.showProgressDialog(msg);
        }

    }

    /**
     * 隐藏加载对话框
     * @param activity
     */
    @VersionCode(640)
    public static void hideProgressDialog(Activity activity) {
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).hideProgressDialog();
        } else {
            APP.hideProgressDialog();
        }
    }

    /**
     * 注册闹钟回调接口
     * @param proxyAlarmClockCallback
     */
    @VersionCode(640)
    public static void addClockTimerCallback(ProxyAlarmClockCallback proxyAlarmClockCallback) {
        alarmClockCallbacks.add(proxyAlarmClockCallback);
    }

    /**
     * 取消闹钟回调的任务
     * @param e
     */
    @VersionCode(640)
    public static void removeClockTimerCallback(ProxyAlarmClockCallback e) {
        alarmClockCallbacks.remove(e);
    }

    /**
     * 播放章节
     * @param mBookId
     * @param mBookName
     * @param mChapterId
     * @param mChapterName
     * @param mType
     */
    @VersionCode(710)
    public static void play(int mBookId, String mBookName, int mChapterId, String mChapterName, int mType) {
        // A call that falls inside the quick-click window of a previous click is dropped without
        // feedback. Otherwise the chapter goes to VoiceService with percent -1, showDialog false
        // and the play action.
        if (Util.inQuickClick()) {
            return;
        }
        ChapterBean tasker = new ChapterBean();
        tasker.mBookId = mBookId;
        tasker.mBookName = mBookName;
        tasker.mChapterId = mChapterId;
        tasker.mChapterName = mChapterName;
        tasker.mType = mType;
        tasker.percent = -1;

        Context context = IreaderApplication.getInstance();
        Intent i = new Intent(context, VoiceService.class);
        i.putExtra("task", tasker);
        i.putExtra("showDialog", false);
        i.setAction("com.torbedor.ireader.voice.play");
        context.startService(i);
    }

    /**
     * 播放单个章节
     * @param percent 百分比范围[0,1.0)
     */
    @VersionCode(710)
    public static void play(int mBookId, int mChapterId, boolean checkNet, float percent,
            int mType, boolean playFree) {
        // Same path as the overload above, but it carries checkNet, the caller's percent and
        // playFree instead of the book and chapter names.
        if (Util.inQuickClick()) {
            return;
        }
        ChapterBean tasker = new ChapterBean();
        tasker.mBookId = mBookId;
        tasker.mChapterId = mChapterId;
        tasker.checkNet = checkNet;
        tasker.percent = percent;
        tasker.mType = mType;
        tasker.playFree = playFree;
        Context context = IreaderApplication.getInstance();
        Intent i = new Intent(context, VoiceService.class);
        i.putExtra("task", tasker);
        i.putExtra("showDialog", false);
        i.setAction("com.torbedor.ireader.voice.play");
        context.startService(i);
    }

    @VersionCode(640)
    public static void play(int cBookId, int cbOffset, boolean needDialog, float percent) {
        // needDialog is passed as the checkNet argument, with type BOOKTYPE_VOICE2 and playFree
        // false.
        play(cBookId, cbOffset, needDialog, percent, BOOKTYPE_VOICE2, false);
    }

    @VersionCode(660)
    public static void playFree(int cBookId, int cbOffset, boolean needDialog, float percent) {
        play(cBookId, cbOffset, needDialog, percent, BOOKTYPE_VOICE2, false);
    }

    /**
     * 暂停播放
     */
    @VersionCode(640)
    public static void pause() {
        // pause and stop only send an action to VoiceService. Service start is asynchronous on
        // Android, so these return before the player changes state.
        Context context = IreaderApplication.getInstance();
        Intent i = new Intent(context, VoiceService.class);
        i.setAction("com.torbedor.ireader.voice.pause");
        context.startService(i);
    }

    /** 停止播放 */
    @VersionCode(640)
    public static void stop() {
        Context context = IreaderApplication.getInstance();
        Intent i = new Intent(context, VoiceService.class);
        i.setAction("com.torbedor.ireader.voice.stop");
        context.startService(i);
    }

    @VersionCode(640)
    public static void cancelNotificationClub() {
        PlayNotification.getInstance().clearNotification();
    }

    /**
     * 获取播放状态
     */
    @VersionCode(640)
    public static int getPlayState(int bookId) {
        return VoicePlayerManager.getInstance().getPlayStateOfBook(bookId);
    }

    /**
     * 获取章节的播放状态
     * @param bookId
     * @param chapterIndex
     * @return
     */
    @VersionCode(710)
    public static int getPlayState(int bookId, int chapterIndex) {
        return VoicePlayerManager.getInstance().getPlayStateOfChapter(bookId, chapterIndex);
    }

    @VersionCode(640)
    public static boolean isAlarmContinue() {
        return AlarmClock.getInstance().isContinue();
    }

    /**
     * 获取闹钟时间
     * @return
     */
    @VersionCode(640)
    public static long getClockingTime() {
        return AlarmClock.getInstance().getClockingTime();
    }

    @VersionCode(640)
    public static void setClockingTime(long ctime) {
        AlarmClock.getInstance().setClockingTime(ctime);
    }

    @VersionCode(640)
    public static void startAlarmClock(long time) {
        AlarmClock.getInstance().startClock(time);
    }

    @VersionCode(640)
    public static void cancelAlarmClock() {
        AlarmClock.getInstance().cancel();
    }

    @VersionCode(640)
    public static void setStartClockStatus(boolean s) {
        AlarmClock.getInstance().startClockStatus = s;
    }

    /**
     * Returns null when the player has no saved chapter for this book.
     */
    @VersionCode(640)
    public static Bundle getLastPlayTasker(int bookId) {
        Bundle bundle = null;
        ChapterBean tasker = VoicePlayerManager.getInstance().loadBookChapter(bookId);
        if (tasker != null) {
            bundle = tasker.bean2Bundle();
        }
        return bundle;
    }

    /**
     * 获取下载进度;
     * @param bookId
     * @param chapterId
     */
    @VersionCode(640)
    public static float getDownloadPercent(int bookId, int chapterId) {
        return BatchDownloaderManager.instance().getDownloadPercent(bookId, chapterId);
    }

    @VersionCode(640)
    public static DownloadStatus getDownloadStatus(int bookId, int chaperId) {
        // Defaults the book type to BOOKTYPE_VOICE2.
        return getDownloadStatus(bookId, chaperId, BOOKTYPE_VOICE2);
    }

    @VersionCode(710)
    public static DownloadStatus getDownloadStatus(int bookId, int chaperId, int bookType) {
        return BatchDownloaderManager.instance().getDownloadStatus(bookId, chaperId, bookType);
    }

    /**
     * 根据书籍Id获取书籍信息的JSON;
     * @param bookId
     */
    @VersionCode(640)
    public static String queryBookID(int bookId) {
        // Returns the row as JSON, or null when no row matches. updateBook2First parses JSON into
        // a BookItem in the same way.
        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
        String json = null;
        if (book != null) {
            json = book.toJson();
        }
        return json;
    }

    /**
     * 根据书籍JSON更新书架中的书籍;
     * @param bookJson
     */
    @VersionCode(640)
    public static void updateBook2First(String bookJson) {
        // Only books already on the shelf, matched by id and type, are updated. The stored mClass
        // is kept in place of the incoming one. Parse and database failures are printed and
        // swallowed, so the caller gets no signal.
        try {
            BookItem bookItem = JsonUtil.fromJson(bookJson, BookItem.class);
            BookItem currentBook = DBAdapter.getInstance().queryBookID(bookItem.mBookID,
                    bookItem.mType);
            if (currentBook != null) {
                bookItem.mClass = currentBook.mClass;
                DBAdapter.getInstance().updateBook(bookItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 主线程运行Runnable
     * @param action
     */
    @VersionCode(650)
    public static void runOnUiThread(Runnable action) {
        IreaderApplication.getInstance().runOnUiThread(action);
    }

    @VersionCode(650)
    public static void setEnableScrollToLeft(boolean enable) {
        APP.setEnableScrollToLeft(enable);
    }

    @VersionCode(650)
    public static void setEnableScrollToRight(boolean enable) {
        APP.setEnableScrollToRight(enable);
    }

    /**
     * 添加用户签名参数
     * @param params
     */
    @VersionCode(650)
    public static void addUserSignParam(Map<String, String> params) {
        AccountBase.addAccountSignature(params);
    }

    /**
     * 打开搜索插件
     * @param context
     */
    @VersionCode(650)
    public static void launchSearchPlugin(Context context) {
        PluginFactory.launchSearchPlugin(context, 6);
    }

    /**
     * 打开搜索插件
     * @param context
     * @param path
     * @param key
     */
    @VersionCode(650)
    public static void launchSearchPlugin(Context context, String path, int key) {
        PluginFactory.launchSearchPlugin(context, path, key);
    }

    /**
     * 根据路由打开新页面
     * @param activity
     * @param pageUrl
     * @param bundle
     * @param requestCode
     * @param isNewAction
     * @return
     */
    @VersionCode(650)
    public static boolean startActivityOrFragmentForResult(Activity activity, String pageUrl,
            Bundle bundle, int requestCode, boolean isNewAction) {
        return PluginRouter.openUrl(activity, pageUrl, bundle, requestCode, isNewAction);
    }

    /**
     * 添加插件voice 订阅监听
     * @param feeCallback
     */
    @VersionCode(640)
    public static void addClubFeeCallback(ProxyVoiceActionCallback feeCallback) {
        // Registers mClubFeeCallback with ClubFeeHelper on every call, then adds the plugin
        // callback to the set. removeClubFeeCallback removes it only from the set.
        ClubFeeHelper.getInstance().addCallback(mClubFeeCallback);
        clubFeeCallbacks.add(feeCallback);
    }

    /**
     * 移除订阅监听
     * @param feeCallback
     */
    @VersionCode(640)
    public static void removeClubFeeCallback(ProxyVoiceActionCallback feeCallback) {
        clubFeeCallbacks.remove(feeCallback);
    }

    /**
     * 显示插件统一风格框
     * @param title
     * @param message
     * @param listener
     * @param args
     */
    @VersionCode(640)
    public static void showDialog(String title, String message,
            IDefaultFooterListener listener, Object args) {
        APP.showDialog(title, message, listener, args);
    }

    /**
     * 根据bookId获取播放列表长度;
     * @param bookId
     */
    @VersionCode(640)
    public static int getAudioCount(int bookId) {
        return AudioProgramManager.getProgramCount(bookId, BOOKTYPE_VOICE2);
    }

    /**
     * 上传头像
     * @param acitivity
     */
    @VersionCode(650)
    public static void uploadIcon(final ActivityBase acitivity) {
        // Scales the image found at UploadIconUtil's icon URI and uploads the scaled file, passing
        // true as the final argument.
        final String metaFile = UploadIconUtil.scaleOriginPic(
                UploadIconUtil.getIconUri().toString());
        UploadIconUtil.uploadIcon(acitivity, metaFile, true);
    }

    /**
     * 从服务器删除专辑
     * @param bookId
     */
    @VersionCode(660)
    public static void deleteAlbum(final int bookId) {
        DownloadComponentFactory.getInstance().createFileManager(BOOKTYPE_VOICE2)
                .deleteAlbum(String.valueOf(bookId));
    }

    /**
     * 删除指定类型的专辑
     * @param bookId
     * @param bookType
     */
    @VersionCode(710)
    public static void deleteAlbum(int bookId, int bookType) {
        DownloadComponentFactory.getInstance().createFileManager(bookType)
                .deleteAlbum(String.valueOf(bookId));
    }

    /**
     * 从书籍id或url参数中取bookId
     * @param bookId
     * @param url
     * @return
     */
    public static String getBookId(String bookId, String url) {
        // A non-empty bookId is returned unchanged. Otherwise, for URLs that start with http, the
        // query parameters bid, bookId and bookid are tried in that order and the first non-empty
        // one wins; a URL carrying only bookid=9 yields "9". If none is found, the last lookup's
        // result is returned.
        if (TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(url) && url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                bookId = uri.getQueryParameter("bid");
            }
            if (TextUtils.isEmpty(bookId)) {
                bookId = uri.getQueryParameter("bookId");
            }
            if (TextUtils.isEmpty(bookId)) {
                bookId = uri.getQueryParameter("bookid");
            }
        }
        return bookId;
    }

    /**
     * 是否开启自动订购
     * @param bookId
     * @return 1 开启 0 未开启
     */
    @VersionCode(670)
    public static int getAutoOrderSign(int bookId) {
        final boolean isAutoOrder = AutoOrderManager.isAutoOrder(bookId);
        return isAutoOrder ? 1 : 0;
    }

    /**
     * 是否有投票操作
     * @return
     */
    @VersionCode(670)
    public static boolean hasVoteAction() {
        return VoteManager.sHasVoteAction;
    }

    /**
     * 重置投票操作标记
     */
    @VersionCode(670)
    public static void resetVoteAction() {
        // Clears the flag that hasVoteAction reads. Both methods touch the static
        // VoteManager.sHasVoteAction directly.
        VoteManager.sHasVoteAction = false;
    }

    /**
     * 书籍是否已添加书架
     * @param bookId
     * @return
     */
    @VersionCode(680)
    public static boolean isExistInBookshelf(int bookId) {
        return DBAdapter.getInstance().queryBookIDIsExist(bookId);
    }

    @VersionCode(680)
    public static void loadBookStoreWindow(final BaseFragment fragment, final String url) {
    }

    /**
     * 从服务器下载图书并添加到书架
     * @param bookId
     */
    @Deprecated
    @VersionCode(680)
    public static void addToBookShelf(int bookId) {
        // Ids of 0 or less are ignored before any state changes. Otherwise the pending scheme book
        // id is reset and a download request is sent. The outcome is reported only as
        // MSG_ADD_BOOKSHELF_FAIL on event 0 or MSG_ADD_BOOKSHELF_SUCCESS on event 5.
        if (bookId <= 0) {
            return;
        }

        //重置bookId为0
        WeixinSchemeHandler.shelfBookId = 0;

        final HttpChannel httpRequest = new HttpChannel();
        String url = BookUrlBuilder.downloadBookUrl(String.valueOf(bookId));
        httpRequest.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                if (event == HTTP_EVENT_ON_ERROR) {
                    APP.sendEmptyMessage(PluginRely.MSG_ADD_BOOKSHELF_FAIL);
                } else if (event == HTTP_EVENT_ON_FINISH_STRING) {
                    APP.sendEmptyMessage(PluginRely.MSG_ADD_BOOKSHELF_SUCCESS);
                }
            }
        });
        httpRequest.requestUrl(url);
    }

    /**
     * 从服务器下载图书并添加到书架
     * @param bookId 图书ID
     * @param bookInfo 图书信息JSON
     */
    @Deprecated
    @VersionCode(680)
    public static void addToBookShelf(int bookId, String bookInfo) {

        //重置bookId为0
        WeixinSchemeHandler.shelfBookId = 0;
        // A null or empty bookInfo goes to the id-only request.
        try {

            //信息为空
            if (StringUtil.isEmptyNull(bookInfo)) {
                addToBookShelf(bookId);
                return;
            }
            // 新接口解析
            JSONObject obj = new JSONObject(bookInfo);
            // Throws JSONException when Data or DownloadInfo is missing, so the fallback in the
            // catch block covers that case.
            JSONObject jsonDownload = obj.getJSONObject("Data").getJSONObject("DownloadInfo");
            int bookType = jsonDownload.getInt("Type");
            // Types 2 and 5 take the id-only path, using FileId from the JSON when bookId is -1.
            // optInt gives 0 when FileId is absent, and the id-only path then ignores that id. Any
            // other type is marked client-add-only and passed to WebActionHelper's download order
            // handler.
            boolean digiBook = 2 == bookType
                    || 5 == bookType;

            if (digiBook) {
                if (-1 == bookId) {
                    bookId = jsonDownload.optInt("FileId");
                }

                addToBookShelf(bookId);
            } else {
                obj.put("jsonClientAddToBookshelfOnly", true);
                WebActionHelper.webHandler.processDownloadOrder(obj, false, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            addToBookShelf(bookId);
        }
    }

    /**
     * 更新书籍摘要或听单的播放入口
     * @param bookId
     * @param bookType
     */
    @VersionCode(680)
    public static void updateAudioPlayEntry(final int bookId, final int bookType) {
        AudioPlayEntryUtils.setPlayInfo(bookType, bookId);
    }

    /**
     * 书籍摘要或听单播放入口手动刷新
     */
    @VersionCode(680)
    public static void updateAudioPlayEntry() {
        AudioPlayEntryUtils.refresh();
    }

    /**
     * 添加界面播放入口
     * @param v
     */
    @Deprecated
    @VersionCode(680)
    public static void addViewAudioPlayEntry(final PlayTrendsView v) {
        AudioPlayEntryUtils.addView(v);
    }

    /**
     * 对界面播放入口添加管理
     * @param v
     * @param fragment
     */
    @VersionCode(10600)
    public static void addViewAudioPlayEntry(final PlayTrendsView v, final BaseFragment fragment) {
        AudioPlayEntryUtils.addViewWithFragment(v, fragment);
    }

    /**
     * 移除界面播放入口
     * @param v
     */
    @VersionCode(680)
    public static void removeViewAudioPlayEntry(final PlayTrendsView v) {
        AudioPlayEntryUtils.removeView(v);
    }

    /**
     * 拉起批量下载
     * @param fragment
     */
    @VersionCode(710)
    public static void launchVoiceDownloadPage(BaseFragment fragment, int bookId) {
        // Pushes a SelectionsFragment carrying the book id, a fixed title string and hasCompleted
        // false. A null fragment does nothing.
        if (fragment == null) {
            return;
        }
        SelectionsFragment selectionFrag = new SelectionsFragment();
        Bundle args = new Bundle();
        args.putInt("id", bookId);
        args.putString("title", "测试");
        args.putBoolean("hasCompleted", false);
        fragment.getCoverFragmentManager().startFragment(selectionFrag, args);
    }

    /**
     * 加载专辑信息
     * @param bookId
     * @param bookType
     * @param listener
     */
    @VersionCode(710)
    public static void loadBookInfo(int bookId, int bookType, int panelShowType,
            OnLoadBookInfoListener listener) {
        AudioProgramManager.loadBookInfo(bookId, bookType, panelShowType, listener);
    }

    /**
     * 检测列表是否下载
     * @param bookId
     * @param chapterIds
     * @param bookType
     * @return
     */
    @VersionCode(710)
    public static List<Integer> checkListDownloaded(int bookId, List<Integer> chapterIds,
            int bookType) {
        return DownloadComponentFactory.getInstance().createFileManager(bookType).filterDownloaded(bookId,
                chapterIds);
    }

    /**
     * 检测章节是否下载
     * @param bookId
     * @param chapterId
     * @param bookType
     * @return
     */
    @VersionCode(710)
    public static boolean checkIsDownloaded(int bookId, int chapterId, int bookType) {
        // Any exception from the file manager is printed and treated as not downloaded.
        boolean isDownload = false;
        try {
            isDownload = DownloadComponentFactory.getInstance()
                    .createFileManager(bookType).isChapterDownloaded(bookId, chapterId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDownload;
    }

    /**
     * 开始下载
     * @param bookId
     * @param bookPath
     * @param chapterId
     * @param chapterPath
     * @param bookType
     */
    @VersionCode(710)
    public static void startDownload(int bookId, String bookPath, int chapterId,
            String chapterPath, int bookType) {
        BatchDownloaderManager.instance().startDownloadWithCheckNetwork(bookId, bookPath,
                chapterId, chapterPath, bookType);
    }

    /**
     * 账户是否绑定手机
     * @return
     */
    @VersionCode(710)
    public static boolean checkAccountBindPhone() {
        // Answers with the account's real-name verification flag.
        return Account.getInstance().isRealNameVerified();
    }

    /**
     * 检测当前是否存在下载任务;
     * @param bookId
     * @param channelId
     * @param bookType
     * @return
     */
    @VersionCode(710)
    public static boolean checkTaskExist(int bookId, int channelId, int bookType) {
        return BatchDownloaderManager.instance().isTaskExist(bookId, channelId, bookType);
    }

    /**
     * 是否在多窗口模式中;
     * @return
     */
    @VersionCode(710)
    public static boolean isInMultiWindowMode() {
        return APP.isInMultiWindowMode;
    }

    /**
     * 对post/get 请求添加签名参数
     * @param params
     */
    @VersionCode(720)
    public static void addSignParam(Map<String, String> params) {
        AccountBase.addSignature(params);
    }

    /**
     * 获取插件中 fragment 实例
     * @param pageUrl
     * @param params
     * @return
     */
    @VersionCode(720)
    public static BaseFragment getPluginFragment(String pageUrl, Bundle params) {
        return PluginRouter.createPluginFragment(pageUrl, params);
    }

    /**
     * 启动订阅或语音服务
     * @param serviceId 当前服务必要参数 唯一 标识ID
     * @param context 开启Service 时,允许传出Context引用
     * @param param  传出的参数集合
     * @param action 传出的mode
     */
    @VersionCode(720)
    public static void startService(int serviceId, Context context, Bundle param, String action) {
        // A null context falls back to the current activity; if there is none, the call is
        // dropped. Ids other than the two SERVICE_FLAG values do nothing. Every Throwable,
        // including one from startService, is swallowed, so callers get no failure signal.
        try {
            if (context == null) {
                context = APP.getCurrActivity();
                if (context == null) {
                    return;
                }
            }
            switch (serviceId) {
                case SERVICE_FLAG_SUBSCRIBE: {
                    Intent i = new Intent(context, SubscribeService.class);
                    i.setAction(action);
                    if (param != null) {
                        i.putExtras(param);
                    }
                    context.startService(i);
                    break;
                }
                case SERVICE_FLAG_VOICE: {
                    Intent i = new Intent(context, VoiceService.class);
                    i.setAction(action);
                    if (param != null) {
                        i.putExtras(param);
                    }
                    context.startService(i);
                    break;
                }
            }
        } catch (Throwable e) {
        }
    }

    @VersionCode(720)
    public static void updateAudioPlayEntry(boolean isPlaying, Bundle bundle) {
        AudioPlayEntryUtils.notifyPlayState(isPlaying, bundle);
    }

    /**
     * 获取当前顶层 Activity 实例
     */
    @VersionCode(720)
    public static Activity getCurrActivity() {
        return APP.getCurrActivity();
    }

    /**
     * 根据滑动状态发送消息
     * @param view
     * @param scrollState
     */
    @VersionCode(730)
    public static void onScrollStateChanged(View view, int scrollState) {
        // 0 is AbsListView.OnScrollListener.SCROLL_STATE_IDLE. Every other state, touch scroll or
        // fling, posts the scrolling message.
        if (scrollState == 0) {
            APP.sendEmptyMessage(MSG.MSG_ON_SCROLL_IDLE);
        } else {
            APP.sendEmptyMessage(MSG.MSG_ON_SCROLL_ING);
        }
    }

    /**
     * 检查是否为免打扰时间判定
     * @return
     */
    @VersionCode(730)
    public static boolean isSilentTime() {
        return PushUtils.isPushEnabled();
    }

    /**
     * 是否允许透明statusBar
     * @return
     */
    @VersionCode(730)
    public static boolean isTransparentStatusBarAble(Activity act) {
        // Returns false for any activity that is not an ActivityBase, including null.
        if (act instanceof ActivityBase) {
            return ((ActivityBase) act).isTransparentStatusBarAble();
        }
        return false;
    }

    @VersionCode(730)
    public static String getPackageName() {
        return APP.getPackageName();
    }

    @VersionCode(730)
    public static void startSetting(Activity act) {
        // Unlike jumpSetting, this applies a left push transition and does not check act for null.
        EinkSettingLauncher.openEinkSetting(act);
        Util.overridePendingTransition(act, R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 获取用户类型
     * @return
     */
    @VersionCode(730)
    public static String getUserType() {
        return Account.getInstance().getUserType();
    }

    /**
     * 显示插件统一风格框
     * @param title
     * @param message
     * @param type
     * @param listener
     * @param args
     */
    @VersionCode(730)
    public static void showDialog(String title, String message, int type,
            IDefaultFooterListener listener, Object args) {
        APP.showDialog(title, message, type, listener, args);
    }

    @VersionCode(730)
    public static void setSPBoolean(String key, boolean value) {
        // These four preference accessors go through SPHelperTemp, the same helper that backs
        // needShowPushCalendar, setCalendarShown and isUpgradeUser.
        SPHelperTemp.getInstance().setBoolean(key, value);
    }

    @VersionCode(730)
    public static void setSPString(String key, String value) {
        SPHelperTemp.getInstance().setString(key, value);
    }

    @VersionCode(730)
    public static boolean getSPBoolean(String key, boolean defValue) {
        return SPHelperTemp.getInstance().getBoolean(key, defValue);
    }

    @VersionCode(730)
    public static String getSPString(String key, String defValue) {
        return SPHelperTemp.getInstance().getString(key, defValue);
    }

    /**
     * @param source HTML source string.
     * @param flags  解析类型
     * @return Spanned Text prepared for display in a TextView.
     */
    @VersionCode(730)
    public static Spanned fromHtml(String source, int flags) {
        return ZyEditorHelper.fromHtml(source, flags);
    }

    public static Spanned fromHtml(String source, int flags, int maxImgCount) {
        return ZyEditorHelper.fromHtml(source, flags, maxImgCount);
    }

    /**
     * 仅处理表情的 html 解析 ,TYPE =3
     * @param source
     * @return
     */
    @VersionCode(730)
    public static String fromHtmlOnlyHandleEmot(String source) {
        // Parses with type 3 and returns the result as plain text, so any spans are lost.
        return ZyEditorHelper.fromHtml(source, 3).toString();
    }

    /**
     * 表情初始化回调
     * @param emotTextFomatHtml
     * @param target
     */
    @VersionCode(730)
    public static void initEmotDrawableCallback(CharSequence emotTextFomatHtml, View target) {
        ZyEditorHelper.initEmotDrawableCallback(emotTextFomatHtml, target);
    }

    /**
     * 转换为用户显示文字
     * @param emotTextFomatHtml
     * @return
     */
    @VersionCode(730)
    public static String getClipTextFromSpanned(CharSequence emotTextFomatHtml) {
        return ZyEditorHelper.getClipTextFromSpanned(emotTextFomatHtml);
    }

    /**
     * 默认上翻页效果
     * @return void
     */
    @VersionCode(730)
    public static void overridePendingTransition() {
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in,
                R.anim.options_panel_out);
    }

    @VersionCode(730)
    public static void startActivity(Context context, String curStartClass) {
        // The class is given by name, so a missing class only fails at run time. Any Throwable is
        // logged and swallowed.
        try {
            Intent intent = new Intent();
            intent.setClassName(context, curStartClass);
            context.startActivity(intent);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * 修改window 动画 从底部划入
     * @param window
     * @return void
     */
    @VersionCode(740)
    public static void setBottomInWindowAnim(Window window) {
        PluginUtil.setBottomInWindowAnim(window);
    }

    /**
     * 向左滑动 是否可用
     * @return
     */
    @VersionCode(742)
    public static boolean getEnableScrollToLeft() {
        return APP.getEnableScrollToLeft();
    }

    @VersionCode(742)
    public static boolean getEnableScrollToRigh() {
        return APP.getEnableScrollToRigh();
    }

    /**
     * 获取服务器时间 获取失败时返回本地时间
     * @return
     */
    @VersionCode(742)
    public static long getServerTimeOrPhoneTime() {
        return Util.getServerTimeOrPhoneTime();
    }

    @VersionCode(742)
    public static void addLimitFree(String id, long time) {
    }

    /**
     * 返回文件操作类的工作目录
     * @return
     */
    @VersionCode(750)
    public static String getWorkDir() {
        return PATH.getWorkDir();
    }

    @VersionCode(750)
    public static boolean isShowingBookshelfWindow() {
        return PresenterManager.getInstance().hasCurrent();
    }

    @VersionCode(750)
    public static boolean hasBookshelfWindowShow() {
        return PresenterManager.getInstance().hasPending();
    }

    @VersionCode(750)
    public static boolean isShowingPhoneTimeDialog() {
        return PhoneTimeTip.isShowing;
    }

    @VersionCode(750)
    public static String platformKey(final String platformType) {
        return ThirdAuthor.getAppId(APP.getAppContext(), platformType);
    }

    @VersionCode(750)
    public static String getPlatformOppoAPPCode() {
        return "20";
    }

    @VersionCode(750)
    public static boolean isInBookShelf() {
        return TabConfig.isShelfTab();
    }

    @SuppressLint("PrivateApi")
    @VersionCode(750)
    public static String getOppoToken() {
        // Loads a class by name through reflection and invokes its static getToken(Context,
        // String) with the app context. Any Throwable, including the class being absent, gives an
        // empty string.
        try {
            Class mCls = Class.forName("com.oppo.usercenter.sdk.AccountAgent");
            Method mCreate = mCls.getDeclaredMethod("getToken", Context.class, String.class);
            String mSecret = (String) mCreate.invoke(null, getAppContext(), "20");
            return mSecret;
        } catch (Throwable e) {
            return "";
        }
    }

    @VersionCode(750)
    public static BaseFragment getFragment(String pageUrl, Bundle params) {
        return PluginRouter.createFragment(pageUrl, params);
    }

    @VersionCode(760)
    public static void overridePendingTransition(int in, int out) {
        Util.overridePendingTransition(APP.getCurrActivity(), in, out);
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int size1, int size2) {
        // The generateQRImage overloads fill in defaults in order: a black code colour, then no
        // logo, then a white background and a derived save path.
        return generateQRImage(content, size1, size2, Color.BLACK);
    }

    @VersionCode(10300)
    public static int getResId(int resId) {
        return -1;
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int size1, int size2,
            int color) {
        return generateQRImage(content, size1, size2, color, null);
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content, int size1, int size2,
            int color,
            Bitmap logo) {
        // The save path is the cache directory plus content.hashCode() when content is non-empty,
        // and plus the current time in milliseconds otherwise. Equal contents therefore share one
        // path.
        return generateQRImage(content,
                size1,
                size2,
                Color.WHITE,
                color,
                logo,
                PATH.getCacheDir()
                        + (!TextUtils.isEmpty(content) ? content.hashCode()
                                : System.currentTimeMillis()));
    }

    @VersionCode(770)
    public static Bitmap generateQRImage(String content,
            int width,
            int height,
            int bgColor,
            int qrColor,
            Bitmap logo,
            String savePath) {
        return null;
    }

    /**
     * 方法说明：跳转MainActivity对应tab 0 书架tab 1 书店tab 2 自定义tab
     * @param activity
     * @param position
     * @return
     */
    @VersionCode(770)
    public static void jumpToMainPage(Activity activity, int position) {
        jumpToMainPage(activity, position, null);
    }

    @VersionCode(11010)
    public static void jumpToMainPage(Activity activity, final int position, Bundle bundle) {

        if (activity == null) {
            return;
        }
        // Positions outside 0 to tab count minus one are ignored entirely. For an in-range
        // position, the bookshelf activity is always started with CLEAR_TOP and navPosition. When
        // the caller passes a bundle, navPosition is written into that bundle, so it is modified.
        if (position >= 0 && position < TabConfig.getTabs().size()) {
            if (sActivityBookshelf != null && sActivityBookshelf.get() != null) {
                Util.runOnUiThread(new Runnable() {
                    public void run() {
                        // The weak reference is read again inside the runnable because the
                        // activity can be collected between posting the runnable and running it.
                        Activity bookshelfRef = sActivityBookshelf.get();
                        if (bookshelfRef instanceof ActivityBookShelf) {
                            ((ActivityBookShelf) bookshelfRef).showTab(position);
                        }
                    }
                });
            }
            Intent intent = new Intent(activity, ActivityBookShelf.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (bundle != null) {
                bundle.putInt("navPosition", position);
                intent.putExtras(bundle);
            } else {
                intent.putExtra("navPosition", position);
            }
            activity.startActivity(intent);
        }
    }

    /***
     * 加载图片
     * @param view 图片view
     * @param url 链接
     * @param w    宽
     * @param h    高
     * @param config
     */
    @VersionCode(79000)
    public static void loadImage(ZyImageTargetView view, String url, int w, int h,
            Bitmap.Config config) {
        // Each loadImage overload that takes a view ignores a null view. The listener form has no
        // view to check and always forwards.
        if (view == null) {
            return;
        }
        ZyImageLoader.getInstance().get(view, url, w, h, config);
    }

    /***
     * 加载图片
     * @param view 图片view
     * @param url 链接
     * @param w    宽
     * @param h    高
     * @param config
     */
    @VersionCode(79000)
    public static void loadImage(ZyImageTargetView view, String url, int w, int h, int defId,
            Drawable errorHolder,
            Bitmap.Config config) {
        if (view == null) {
            return;
        }
        ZyImageLoader.getInstance().get(view, url, w, h, defId, errorHolder, config);
    }

    /***
     * 加载图片
     * @param view 图片view
     * @param url 链接
     * @param w    宽
     * @param h    高
     * @param config
     */
    @VersionCode(79000)
    public static void loadImage(ImageView view, String url, int w, int h, int defId,
            Drawable errorHolder,
            Bitmap.Config config) {
        if (view == null) {
            return;
        }
        ZyImageLoader.getInstance().get(view, url, w, h, defId, errorHolder, config);
    }

    /***
     * 加载图片
     * @param view 图片view
     * @param url 链接
     * @param w    宽
     * @param h    高
     * @param config
     */
    @VersionCode(79000)
    public static void loadImage(ImageView view, String url, int w, int h,
            Bitmap.Config config) {
        if (view == null) {
            return;
        }
        ZyImageLoader.getInstance().get(view, url, w, h, config);
    }

    /***
     * 加载图片
     * @param url 链接
     * @param listener
     * @param w    宽
     * @param h    高
     * @param decodeConfig
     */
    @VersionCode(79000)
    public static void loadImage(String url, ZyImageLoaderListener listener, int w, int h,
            Bitmap.Config decodeConfig) {
        ZyImageLoader.getInstance().get(url, listener, w, h, decodeConfig);
    }

    /***
     * 下载图片
     * @param url 链接
     * @param fileDir 保存图片的路径
     * @param w    宽
     * @param h    高
     * @param decodeConfig
     */
    @VersionCode(79000)
    public static void downloadImage(String url, String fileDir, int w, int h,
            Bitmap.Config decodeConfig) {
        ZyImageLoader.getInstance().downloadImage(url, fileDir, w, h, decodeConfig);
    }

    /***
     * 下载图片
     * @param url 链接
     * @param fileDir 保存图片的路径
     * @param listener
     * @param w    宽
     * @param h    高
     * @param decodeConfig
     */
    @VersionCode(79000)
    public static void downloadImage(String url, String fileDir,
            ZyImageLoaderListener listener, int w, int h, Bitmap.Config decodeConfig) {
        ZyImageLoader.getInstance().downloadImage(url, fileDir, listener, w, h, decodeConfig);
    }

    public static String getExternalCacheDir() {
        return PATH.getExternalCacheDir();
    }

    public static String getUrledParamStr(Map<String, String> params, String... keys) {
        return Util.getUrledParamStr(params, keys);
    }

    /**
     * 图片保存目录
     */
    public static String getImageSaveDir() {
        return PATH.getImageSaveDir();
    }

    public static boolean isDebug() {
        return false;
    }

    @VersionCode(100200)
    public static boolean isSupportCamera() {
        return false;
    }

    @VersionCode(10100)
    public static boolean isEnableDG() {
        return false;
    }

    /**
     * Number.ttf
     */
    public static Typeface getTypefaceNumber() {
        // Created on first use from the assets and reused afterwards. If loading throws, the
        // exception is swallowed, null is returned and the next call tries again.
        if (typefaceNumber == null) {
            try {
                typefaceNumber = Typeface.createFromAsset(APP.getAppContext().getAssets(),
                        "Number.ttf");
            } catch (Exception ex) {
            }
        }
        return typefaceNumber;
    }

    /**
     * NumberWide.ttf
     */
    public static Typeface getTypefaceNumberWide() {
        // Same lazy load and retry behaviour as getTypefaceNumber, for the wide font.
        if (typefaceNumberWide == null) {
            try {
                typefaceNumberWide = Typeface.createFromAsset(APP.getAppContext().getAssets(),
                        "NumberWide.ttf");
            } catch (Exception ex) {
            }
        }
        return typefaceNumberWide;
    }

    public static String appendURLParamWithSign(String url, String... trim) {
        return URL.appendURLParamWithSign(url, trim);
    }

    public static void setTypeface(Paint p, String key) {
        TypefaceHelper.getInstance().applyTypefaceForTag(p, key);
    }

    public static void setTypeface(TextView tv, String key) {
        TypefaceHelper.getInstance().applyTypefaceToView(tv, key);
    }

    public static void shareBook(int bookId, int bookType, String coverPath, String bookName,
            String bookUrl, Bundle shareBundle) {
        ShareHelper.shareBook(bookId, bookType, coverPath, bookName, bookUrl, shareBundle);
    }

    @VersionCode(11000)
    public static void shareBook(int bookId, String coverPath, String bookName, String bookUrl,
            String bookUuid, Bundle shareBundle) {
        ShareHelper.shareBook(bookId, coverPath, bookName, bookUrl, bookUuid, shareBundle);
    }

    public static void jumpPublisherShort(final String circleId) {
        if (getCurrActivity() == null) {
            return;
        }
        // Checks for a current activity first, then defers to loginThenRun. The publisher page
        // opens with entrance 1002, request code 0 and as a new action, and the current activity
        // is looked up again when the runnable runs.
        LoginLauncher.loginThenRun(new Runnable() {
            @Override
            public void run() {
                String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2",
                        "PublisherFragment");
                Bundle bundle = new Bundle();
                bundle.putInt("publisherEntrance", 1002);
                bundle.putString("publisherCircleId", circleId);
                PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                        url,
                        bundle,
                        0,
                        true);
            }
        });
    }

    /**
     * 评论批注评论
     * @param circleId
     * @param content  请求评论内容
     * @param selectText 划线文本
     * @param type   返回值 type类型
     * @param animSetting  入场动画
     */
    public static void jumpPublisherAnnotation(final String circleId, final String content,
            final String selectText,
            final int type, final boolean animSetting) {
        // This older form sends night mode from the reader config but sets neither isPublicNote
        // nor isClosePrivacy in the bundle.
        if (getCurrActivity() == null) {
            return;
        }

        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2",
                "PublisherFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("publisherEntrance", 1001);
        bundle.putString("publisherCircleId", circleId);
        bundle.putString("publisherContent", content);
        bundle.putString("publisherQuote", selectText);
        bundle.putBoolean("publisherNightMode",
                ConfigMgr.getInstance().getGeneralConfig().isReadNightMode());
        if (animSetting) {
            bundle.putInt("inAnim", R.anim.push_bottom_in);
            bundle.putInt("outAnim", R.anim.push_bottom_out);
        }
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                url,
                bundle,
                type,
                true);
    }

    /**
     * 评论批注评论
     * @param circleId  圈子id
     * @param content 第一层回复内容
     * @param selectText  划线文本
     * @param isPublicNote 是否公开
     * @param type 返回值 type类型
     * @param animSetting  入场动画
     */
    @VersionCode(11100)
    public static void jumpPublisherAnnotation(final String circleId, final String content,
            final String selectText, final boolean isPublicNote, final int type,
            final boolean animSetting) {
        // Reads night mode from the reader config and forwards to the seven-argument form, which
        // adds an empty bookFormat. The eight-argument form builds the bundle.
        PluginRely.jumpPublisherAnnotation(circleId,
                content,
                selectText,
                isPublicNote,
                ConfigMgr.getInstance().getGeneralConfig().isReadNightMode(),
                type,
                animSetting);
    }

    /**
     * 模板书摘容器 圈子配置 兼容模板书摘
     * @param circleId  圈子id
     * @param content 第一层回复内容
     * @param selectText  划线文本
     * @param isPublicNote 是否公开
     * @param mNightEnable  是否夜间
     * @param type 返回值 type类型
     * @param animSetting  入场动画
     */
    @VersionCode(11100)
    public static void jumpPublisherAnnotation(final String circleId, final String content,
            final String selectText,
            final boolean isPublicNote, final boolean mNightEnable, final int type,
            final boolean animSetting) {
        // Passes an empty bookFormat to the eight-argument form.
        PluginRely.jumpPublisherAnnotation("",
                circleId,
                content,
                selectText,
                isPublicNote,
                mNightEnable,
                type,
                animSetting);
    }

    /**
     * 评论批注评论
     * @param bookFormat 书籍格式
     * @param circleId
     * @param content  第一层回复内容
     * @param selectText 划线文本
     * @param isPublicNote 是否公开
     * @param type   返回值 type类型
     * @param animSetting  入场动画
     */
    @VersionCode(11500)
    public static void jumpPublisherAnnotation(final String bookFormat, final String circleId,
            final String content,
            final String selectText,
            final boolean isPublicNote, final int type, final boolean animSetting) {
        // Reads night mode from the reader config and forwards to the eight-argument form.
        PluginRely.jumpPublisherAnnotation(bookFormat,
                circleId,
                content,
                selectText,
                isPublicNote,
                ConfigMgr.getInstance().getGeneralConfig().isReadNightMode(),
                type,
                animSetting);
    }

    /**
     * 评论批注评论
     * @param bookFormat 书籍格式
     * @param circleId
     * @param content  第一层回复内容
     * @param selectText 划线文本
     * @param isPublicNote 是否公开
     * @param mNightEnable 是否夜间
     * @param type   返回值 type类型
     * @param animSetting  入场动画
     */
    @VersionCode(11500)
    public static void jumpPublisherAnnotation(final String bookFormat, final String circleId,
            final String content,
            final String selectText,
            final boolean isPublicNote, final boolean mNightEnable, final int type,
            final boolean animSetting) {
        if (getCurrActivity() == null) {
            return;
        }
        // add close privacy note
        boolean mClosePrivacy = BookFormatUtils.parseSupportedType(bookFormat);
        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2",
                "PublisherFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("publisherEntrance", 1001);
        bundle.putString("publisherCircleId", circleId);
        bundle.putString("publisherContent", content);
        bundle.putString("publisherQuote", selectText);
        bundle.putBoolean("publisherNightMode", mNightEnable);
        // A public note is requested only when the caller asks for one and the format does not
        // close privacy. For example, isPublicNote true with mClosePrivacy true sends false.
        bundle.putBoolean("isPublicNote", isPublicNote && !mClosePrivacy);
        bundle.putBoolean("isClosePrivacy", mClosePrivacy);
        if (animSetting) {
            bundle.putInt("inAnim", R.anim.push_bottom_in);
            bundle.putInt("outAnim", R.anim.push_bottom_out);
        }
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                url,
                bundle,
                type,
                true);
    }

    /**
     * 帖子发布入口
     * @param groupType
     * @param circleId
     * @param topicType
     * @param type
     */
    @VersionCode(11200)
    public static void jumpPublisherPost(String groupType, String circleId, String topicType,
            int type) {
        // Entrance 1003 is shared by the create and edit forms. The edit overload below sends
        // postId and the parsed content in place of the group and topic fields.
        if (getCurrActivity() == null) {
            return;
        }

        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2",
                "PublisherFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("publisherEntrance", 1003);
        bundle.putString("postGroupType", groupType);
        bundle.putString("postGroupId", circleId);
        bundle.putString("postTopicType", topicType);
        bundle.putInt("inAnim", R.anim.push_bottom_in);
        bundle.putInt("outAnim", R.anim.push_bottom_out);
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                url,
                bundle,
                type,
                true);
    }

    /**
     * 帖子编辑入口
     * @param postId
     * @param info
     * @param type
     */
    @VersionCode(11200)
    public static void jumpPublisherPost(String postId, ParserResultInfo info, int type) {
        if (getCurrActivity() == null) {
            return;
        }

        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookstore2",
                "PublisherFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("publisherEntrance", 1003);
        bundle.putString("postId", postId);
        bundle.putParcelable("postContent", info);
        bundle.putInt("inAnim", R.anim.push_bottom_in);
        bundle.putInt("outAnim", R.anim.push_bottom_out);
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                url,
                bundle,
                type,
                true);
    }

    /**
     * Adds each entry without toasts and collects the ids that were added or were already present.
     * A null map gives an empty list, and the ids follow the map's key order.
     */
    public static List<Integer> addBookToBookShelf(Map<Integer, String> books) {

        List<Integer> idList = new ArrayList<Integer>();
        if (books != null) {
            for (int bookId : books.keySet()) {
                if (addBookToBookShelf(false, bookId, books.get(bookId))) {
                    idList.add(bookId);
                }
            }
        }

        return idList;
    }

    public static boolean addBookToBookShelf(final boolean showToast, final int bookId,
            final String bookName) {
        // Maps the three-way result to a boolean. Only 1 (invalid input or insert failure) becomes
        // false, so a book already on the shelf (2) counts as success.
        return addBookToBookShelfWithRet(showToast, bookId, bookName) == 1 ? false : true;
    }

    /**
     * 返回值 ： 添加成功 0 添加失败 1 已在书架 2
     * @param showToast
     * @param bookId
     * @param bookName
     * @return
     */
    @VersionCode(10300)
    public static int addBookToBookShelfWithRet(final boolean showToast, final int bookId,
            final String bookName) {
        // A non-positive id or empty name still notifies BookDownloadHandler of failure before 1
        // is returned.
        if (bookId <= 0 || StringUtil.isEmptyNull(bookName)) {
            BookDownloadHandler.sendDownloadResult(bookId, false);
            return 1;
        }

        //是否已在书架
        if (PluginRely.isExistInBookshelf(24, bookId)) {
            if (showToast) {
                APP.showToast(String.format(APP.getString(R.string.tip_add_bookshelf_success), bookName));
            }
            BookDownloadHandler.sendDownloadResult(bookId, true);
            return 2;
        }

        // Type 24 is used both for the existence check above and for the new row, so a book of
        // another type with the same id is not treated as present.
        int type = 24;
        String filePath = com.torbedor.iReader.app.PATH.getSerializedEpubBookDir(bookId)
                + com.torbedor.iReader.app.PATH
                        .getRealSerializedepubBookName(com.torbedor.iReader.app.PATH
                                .getBookNameWithQuotation(bookName));
        com.torbedor.iReader.tools.FILE.getNameNoPostfix(filePath);
        int downStatus;
        //本地已存在时按已下载处理
        downStatus = FILE.isExist(filePath) ? 0
                : 3;
        //插入书籍信息到书架

        BookItem bookItem = new BookItem();
        // The row's status is 0 when the expected file already exists and 3 otherwise. The
        // download URL is URL_EPUB_HEADER_DOWNLOAD plus the id, with the common parameters
        // appended.
        bookItem.mFile = filePath;
        bookItem.mName = bookName;
        bookItem.mBookID = bookId;

        // 下载链接拼接
        bookItem.mDownUrl = com.torbedor.iReader.app.URL.appendURLParam(
                com.torbedor.iReader.app.URL.URL_EPUB_HEADER_DOWNLOAD + bookId);

        bookItem.mReadTime = System.currentTimeMillis();
        bookItem.mType = type;
        bookItem.mDownStatus = downStatus;
        bookItem.mDownTotalSize = 0;
        // The new row starts at reading position (0, 0) and goes into the shelf class currently
        // selected in the general config.
        bookItem.mReadPosition = core.createPosition(0, 0, false);
        bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
        bookItem.mCoverPath = PATH.getCoverPathName(bookItem.mType,
                bookItem.mBookID);
        long num = DBAdapter.getInstance().insertBook(bookItem);
        // A negative insert result means no row was written. The failure is reported and no shelf
        // update message is sent.
        if (num < 0) {
            BookDownloadHandler.sendDownloadResult(bookId, false);
            return 1;
        }

        //通知书架更新
        APP.sendEmptyMessage(MSG.MSG_SENDBOOK_ADD_BOOK);
        if (showToast) {
            APP.showToast(String.format(APP.getString(R.string.tip_add_bookshelf_success), bookName));
        }

        //通知书籍下载结果
        BookDownloadHandler.sendDownloadResult(bookId, true);
        return 0;
    }

    /**
     * 保存图片到系统相册
     * @param bmp
     */
    public static void saveImageToSysAlbum(Bitmap bmp) {
        AlbumSaver.saveToAlbum(bmp, true);
    }

    public static void uploadIcon(ActivityBase base, String updUrl, String filePath,
            boolean uploadDefaultIconWhenError) {
        if (base == null || StringUtil.isEmptyNull(updUrl) || !FILE.isExist(filePath)) {
            return;
        }
        // The upload URL is stored in the static UploadIconUtil.mUploadUrl, so it also applies to
        // later uploads that do not set it. A null base, an empty URL or a missing file returns
        // without uploading.
        UploadIconUtil.mUploadUrl = updUrl;
        UploadIconUtil.uploadIcon(base,
                UploadIconUtil.scaleOriginPic(filePath),
                uploadDefaultIconWhenError);
    }

    public static String getUnloginFlowerName() {
        return SPHelper.getInstance().getString("unloginFlowerName",
                APP.getString(R.string.flower_name_default));
    }

    /** Opens the url in a new page. */
    public static void jumpCommon(Activity activity, String url) {
        PluginRouter.openUrl(activity, url, null, -1, true);
    }

    /** Opens the url in the current page. */
    public static void jumpCommonCurrent(Activity activity, String url) {
        PluginRouter.openUrl(activity, url, null);
    }

    /** Opens the player of an album at one of its audios (-1: where the album was left). */
    public static void jumpToVoice(int albumId, int audioId, Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, com.torbedor.iReader.ui.activity.ClubPlayerActivity.class);
        intent.putExtra(voice.playentry.VoiceConstants.KEY_ALBUM_ID, albumId);
        intent.putExtra(voice.playentry.VoiceConstants.KEY_AUDIO_ID, audioId);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_bottom_in, 0);
    }

    /** Opens the detail page of an album. */
    public static void jumpToDetail(int albumId, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt(voice.playentry.VoiceConstants.KEY_ALBUM_ID, albumId);
        bundle.putString("title", title);
        PluginRouter.openUrl(APP.getCurrActivity(), PluginUtil.makePluginUrl(PluginUtil.EXP_BOOKSTORE3, "AlbumFragment"), bundle);
    }

    /** Opens the player of an album, where its play list is. */
    public static void jumpToVoiceList(int albumId) {
        jumpToVoice(albumId, -1, APP.getCurrActivity());
    }

    public static void jumpSetting() {
        if (APP.getCurrActivity() == null) {
            return;
        }
        EinkSettingLauncher.openEinkSetting(APP.getCurrActivity());
    }

    public static void jumpSysDial(String phone) {
        // Opens the dialer with the number filled in; it does not place the call. If no activity
        // can handle the intent, the exception is caught and a toast is shown.
        if (StringUtil.isEmptyNull(phone) || APP.getCurrActivity() == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            APP.getCurrActivity().startActivity(intent);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in,
                    R.anim.push_left_out);
        } catch (Exception e) {
            APP.showToast(R.string.telphone_null);
        }
    }
    
    /**
     * -1 is the same number as NET_TYPE_INVALID.
     */
    public static boolean isNetInvalid() {
        return PluginRely.getNetTypeImmediately() == -1;
    }

    public static void jumpToSearchResult(String keyword) {
        if (APP.getCurrActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The search type is 0 without a keyword and 3 with one; the keyword travels in the bundle
        // under keyWord.
        int searchType = 0;
        if (!TextUtils.isEmpty(keyword)) {
            bundle.putString("keyWord", keyword);
            searchType = 3;
        }
        PluginFactory.launchSearchPlugin(APP.getCurrActivity(),bundle,searchType);
    }
    
    public static void jumpFeelingLists(FragmentActivity fragmentActivity, String circleId, String bookId, String bookName) {
        Bundle bundle = new Bundle();
        bundle.putString("circleId", circleId);
        bundle.putString("bookId", bookId);
        bundle.putString("bookName", bookName);
        bundle.putBoolean("newActivity", true);
        PluginRely.startActivityOrFragment(fragmentActivity,PluginUtil.makePluginUrl("pluginweb_pub_bookstore2",
                "FeelingFragment"),
                bundle);
    }

    public static boolean enablePushCalendar() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnablePushCalendar;
    }

    public static void enablePushCalendarSwitch(boolean mEnable) {
        ConfigMgr.getInstance().getGeneralConfig().changePushCalendar(mEnable);
    }

    /**
     * Dates are eight-digit yyyyMMdd strings, which compare as text in calendar order, so
     * compareTo above 0 means later than the limit. The already-shown check is a substring test on
     * the stored comma-separated list.
     */
    public static boolean needShowPushCalendar(String mCurrTime) {
        String mLimitTime = getCalendarPushLimitDate();
        return mCurrTime.compareTo(mLimitTime) > 0
                && !SPHelperTemp.getInstance().getString("calendarTimeShown", "")
                        .contains(mCurrTime);
    }

    public static void setCalendarShown(String mCurrTime) {
        String mLimitTime = getCalendarPushLimitDate();

        // Keeps a short history: the new date first, then at most two stored dates that are still
        // later than the limit, with older ones dropped. For example, stored A,B,C all recent plus
        // a new D stores D,A,B. With nothing stored, split yields one empty entry that fails the
        // compare, so only D is stored.
        if (mCurrTime.compareTo(mLimitTime) > 0) {
            String mTimes = SPHelperTemp.getInstance().getString("calendarTimeShown", "");
            if (!mTimes.contains(mCurrTime)) {
                String[] mTimeList = mTimes.split(",");
                int mNum = 2;
                for (int i = 0, len = mTimeList.length; i < len; i++) {
                    if (mTimeList[i].compareTo(mLimitTime) > 0) {
                        mCurrTime += "," + mTimeList[i];
                        mNum--;
                    }
                    if (mNum == 0) {
                        break;
                    }
                }
                SPHelperTemp.getInstance().setString("calendarTimeShown", mCurrTime);
            }
        }
    }

    /**
     * Formatted as yyyyMMdd so that needShowPushCalendar and setCalendarShown can compare it with
     * other dates as text.
     */
    public static String getCalendarPushLimitDate() {
        // 三天前
        return Util.getTimeFormatStr(new Date(DATE.getFixedTimeStamp() - 259200000L),
                "yyyyMMdd");
    }

    /**
     * When logged in, runs the runnable immediately on the calling thread. Otherwise it passes the
     * runnable to login(act, runnable).
     */
    public static void doWithCheckLogin(Activity act, Runnable runnable) {
        if (isLoginSuccess()) {
            runnable.run();
        } else {
            PluginRely.login(act, runnable);
        }
    }

    public static void reportCalendarPush(boolean isShow) {
    }

    public static void jumpReadReport(String url) {
        if (getCurrActivity() == null || StringUtil.isEmptyNull(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("inAnim", R.anim.push_bottom_in);
        bundle.putInt("outAnim", R.anim.push_bottom_out);
        bundle.putBoolean("isTitleNaviClose", true);
        bundle.putBoolean("isEnableGuesture", false);
        // Opens the report as a new action with request code 8469, bottom animations,
        // isTitleNaviClose true and gestures disabled. A null activity or empty url does nothing.
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                url,
                bundle,
                8469,
                true);
    }

    /**
     * 统一的埋点上传方法，客户端将埋点统一缓存到本地，然后通过上传队列统一上传
     * @param mEvent 需上传的埋点事件
     */
    public static void event(EventInfo mEvent) {

        EventManager.send(mEvent);
    }

    /**
     * 统一的实时埋点上传方法
     * @param mEvent 需上传的埋点事件
     */
    public static void eventRealtime(EventInfo mEvent) {

        EventManager.sendNow(mEvent);
    }

    @VersionCode(660)
    public static void setSharedStatus(int sharedStatus) {
    }

    @VersionCode(660)
    public static int getSharedStatus() {
        return -1;
    }

    @VersionCode(660)
    public static String getShareClubUrl(String src) {
        return "";
    }

    /**
     * 是否游客
     * @return
     */
    public static boolean isVisitor() {
        return Account.getInstance().isVisitor();
    }

    /**
     * 更新用户昵称
     * @param uname
     * @param nickname
     */
    public static void updateNickName(String uname, String nickname) {
        Account.getInstance().updateUserInfo(uname, nickname);
    }

    /**
     * 企业用户信息改变
     * @param displayName
     * @param displayZyName
     * @param globalBundle
     */
    @VersionCode(10500)
    public static void updateNickName(String displayName, String displayZyName,
            Bundle globalBundle) {
        Account.getInstance().setCompanyInfo(displayName, displayZyName, globalBundle);
    }

    @VersionCode(10200)
    public static String createReadPosition(int offset) {
        // Passes offset minus one, so offset 1 becomes 0, with the second coordinate fixed at 0.
        return core.createPosition(offset - 1, 0, false);
    }

    /**
     * 通用本地书打开方式
     * @param bookType
     * @param bookPath
     * @param bookName
     */
    @VersionCode(10200)
    public static final void openBook(int bookType, String bookPath, String bookName) {
        BookBrowserLauncher.startBookAtChapter(bookType, bookPath, bookName);
    }

    @VersionCode(10200)
    public static boolean jumpBookPresentDetail(int bookId, Bundle params) {
        if (getCurrActivity() == null) {
            return false;
        }
        // Returns false both when there is no activity and when login is needed. In the login
        // case, login starts but this page is not opened afterwards. share_type defaults to 2 only
        // if the caller did not set it, and the caller's bundle is modified.
        if (!isLoginSuccess()) {
            login(getCurrActivity());
            return false;
        }
        if (params == null) {
            params = new Bundle();
        }

        if (!params.containsKey("share_type")) {
            params.putInt("share_type", 2);
        }
        params.putString("share_detail_bookid", String.valueOf(bookId));
        String url = PluginUtil.makePluginUrl("pluginweb_pub_bookdetail",
                "DetailPresentFragment");
        PluginRely.startActivityOrFragmentForResult(PluginRely.getCurrActivity(),
                url,
                params,
                0,
                false);
        return true;
    }

    @VersionCode(10200)
    public static void click(String eventId, String optType, String optContent, String optId) {
        EventManager.reportClick(eventId, optType, optContent, optId);
    }

    @VersionCode(10200)
    public static void expose(String eventId, String optId, String optType, String optContent) {
        EventManager.reportExpose(eventId, optId, optType, optContent);
    }

    @VersionCode(10500)
    public static JSONArray getAutoOrderBookList() {
        return AutoOrderManager.buildAutoOrderJson();
    }

    @VersionCode(10500)
    public static boolean updateAutoOrder(int bookId, boolean isOpenAuto) {
        // Updates the stored auto-order setting, mirrors it into ReadStateCache as 1 or 0, then
        // resets AutoOrderManager's book id. The method always returns true.
        AutoOrderManager.updateAutoOrder(bookId, isOpenAuto);
        ReadStateCache.getInstance().setState(bookId, isOpenAuto ? 1 : 0);
        AutoOrderManager.getInstance().resetBookId();
        return true;
    }

    @VersionCode(10500)
    public static boolean cancelAllAutoOrder() {
        // Clears every auto-order entry and the whole ReadStateCache. The company-pay variant
        // below clears only locked entries and finished cache states.
        AutoOrderManager.clearAllAutoOrder();
        ReadStateCache.getInstance().clear();
        AutoOrderManager.getInstance().resetBookId();
        return true;
    }

    /**
     * 取消所有企业支付的自动订购
     * @return
     */
    @VersionCode(11300)
    public static boolean cancelAllCompanyPayAutoOrder() {
        AutoOrderManager.clearLockedAutoOrder();
        ReadStateCache.getInstance().removeFinished();
        AutoOrderManager.getInstance().resetIfPayKey();
        return true;
    }

    /**
     * voice 在 play 之前 设置 播放书籍名
     * @param bookName
     */
    @VersionCode(10600)
    public static void setVoiceBookNameBeforePlay(String bookName) {
        VoicePlayerManager.getInstance().setBookName(bookName);
    }

    @VersionCode(10900)
    public static void updataCommonReadData(int bookId) {
        ShelfBookIds.addBookId(bookId);
    }

    @VersionCode(10900)
    public static void openBookByBookId(int bookId) {
        // The URL is signed over bookId and usr and requested without caching. Only a finished
        // string response is acted on; every other event is ignored.
        String url = URL.OPEN_BOOK + "bookId=" + bookId;
        url = URL.appendURLParamWithSign(url, "bookId", "usr");
        PluginRely.getUrlString(false, url, new IPluginHttpListener() {

            @Override
            public <T> void onHttpEvent(int event, Object msg, Object... args) {

                switch (event) {
                    case HTTP_EVENT_ON_FINISH_STRING: {
                        try {
                            String result = (String) msg;
                            JSONObject obj = new JSONObject(result);
                            // A missing funcType counts as 0 through optInt, so only an explicit
                            // non-zero value stops here. A body that is not a JSON object, or is
                            // not a String, is printed and dropped.
                            if (obj.optInt("funcType", 0) != 0) {
                                return;
                            }
                            PluginRely.invokeJavascriptActionDoCommend(obj.optString("funcValue"));
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }, null);
    }

    @VersionCode(10900)
    public static void throwCustomCrash(Throwable e) {
        CrashHandler.throwCustomCrash(e);
    }

    @VersionCode(11000)
    public static void updateAccountInfo() {
        Account.getInstance().startRealNameCheck();
    }

    @VersionCode(11000)
    public static boolean isIreaderHost(String url) {
        return URL.isIreaderHost(url);
    }

    @VersionCode(11000)
    public static void startActivityAndDestoryCurrent(String url, Bundle params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (params == null) {
            params = new Bundle();
        }
        params.putBoolean("newActivity", true);
        params.putBoolean("needActivityDestroy", true);
        // Records the current activity in ActivityContainer.topActivity before opening, and flags
        // the bundle with newActivity and needActivityDestroy. An empty url does nothing.
        ActivityContainer.topActivity = PluginRely.getCurrActivity();
        startActivityOrFragment(ActivityContainer.topActivity, url, params);
    }

    @VersionCode
    public static boolean getCommunityState() {
        // Always false when not logged in, whatever the account's community switch says.
        if (!PluginRely.isLoginSuccess()) {
            return false;
        }
        return Account.getInstance().isCommunitySwitchOn();
    }

    @VersionCode(11200)
    public static void sendMessageControlEntrance() {
        Message msg = Message.obtain();
        msg.what = MSG.MSG_SOFT_UPDATE_NAVIGATION;
        APP.sendMessage(msg);
    }

    /**
     * 老用户升级到当前版本
     * @return true
     */
    @VersionCode(11200)
    public static boolean isUpgradeUser() {
        // The flag defaults to true, so an absent key means this is not an upgrade user. Only a
        // stored false returns true.
        return !SPHelperTemp.getInstance().getBoolean("KEY_INSTALL_CUR_VERSION", true);
    }

    @VersionCode(11200)
    public static String getDataDataRoot() {
        return PATH.getDataDataRoot();
    }

    @VersionCode(120000)
    public static String getAppName() {
        return APP.getString(com.torbedor.net.R.string.app_name);
    }

    @VersionCode(11300)
    public static void onCompanyChanged(String before, String after) {
        // The before and after values are not compared; every call clears company-paid auto
        // orders.
        PluginRely.cancelAllCompanyPayAutoOrder();
    }

    @VersionCode(11400)
    public interface CompanyInfoChangeCallback {
        void onCompanyInfoChange(Bundle globalBundle);
    }

    @VersionCode(11400)
    public static void addCompanyChangeCallback(CompanyInfoChangeCallback feeCallback) {
        CompanyInfoNotifier.getInstance().addCallback(feeCallback);
    }

    @VersionCode(11400)
    public static void removeCompanyChangeCallback(CompanyInfoChangeCallback feeCallback) {
        CompanyInfoNotifier.getInstance().removeCallback(feeCallback);
    }

    @VersionCode(11400)
    public static String getChapListPathName(int bookId) {
        return PATH.getChapListPathName_New(bookId);
    }

    @VersionCode(11400)
    public static HttpChannelContainer downloadFile(String url, String path,
            final IPluginHttpListener listener, final Object... args) {
        // Unlike the other request helpers, caching is not enabled and no cache listener is set. A
        // null listener, or an exception while starting the request, returns null.
        if (listener == null) {
            return null;
        }
        HttpChannel httpRequest = new HttpChannel();
        httpRequest.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                listener.onHttpEvent(event, data, args);
            }
        });
        try {
            httpRequest.getUrlFile(URL.appendURLParamNoSign(url), path);
            return new HttpChannelContainer(httpRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @VersionCode(11400)
    public static void openBook(int bookId, int key) {
        DownloadOrderManager.getInstance().requestChapFee(bookId, key, null, false);
    }

    /**
     * 获取书架、书店底部tab栏高度
     * @return
     */
    public static int getHomeBottomTabHeight() {
        return ResourceUtils.getDimensionPixelSize2(R.dimen.bookshelf_bottom_tab_height);
    }

    /**
     * 判断是否支持播放语音
     * @return
     */
    public static boolean isSupportPlayVoice() {
        boolean isUnsupportedDevice = false;
        // Only one brand and model pair from DeviceInfor, matched ignoring case, reports no voice
        // support. Every other device returns true.
        if ("iReader".equalsIgnoreCase(DeviceInfor.mBrand)
                && "R6002X".equalsIgnoreCase(DeviceInfor.mModelNumber)) {
            isUnsupportedDevice = true;
        }
        return !isUnsupportedDevice;
    }

    @VersionCode(640)
    public static void clickEvent(ArrayMap<String, String> data, boolean realtime, EventConfig config) {
    }

    @VersionCode(730)
    public static void clickEvent(EventMapData data) {
    }

    @VersionCode(640)
    public static void deleteDownloadClub(int bookId, int chapterId) {
    }

    public static void event(String eventId) {
    }

    public static void event(String eventId, int value) {
    }

    @VersionCode(620)
    public static void event(String eventId, ArrayMap<String, String> data, boolean realtime,
            EventConfig config) {
    }

    public static void event(String eventId, String value) {
    }

    @VersionCode(620)
    public static void event(String eventId, String value, EventConfig config) {
    }

    public static void event(String eventId, HashMap<String, String> data) {
    }

    public static void event(String eventId, HashMap<String, String> data, boolean realtime) {
    }

    @VersionCode(710)
    public static void eventUc(ArrayMap<String, String> data) {
    }

    @VersionCode(640)
    public static void feeAsync(int bookId, int chapterId, int bookType,
            ProxyVoiceActionCallback callback) {
    }

    @VersionCode(742)
    public static int getAPIVersion() {
        return apiVersion;
    }

    public static int getAppVersion() {
        return appVersion;
    }

    public static long getLocalAllReadingTime() {
        return 0L;
    }

    public static ArrayList<BookExtraInfo> getLocalBookInfo(String userName, String zysid,
            String fuzzyKey) {
        return null;
    }

    public static float getNightPercentDim() {
        return 0.6F;
    }

    public static long getTodayReadingTime() {
        return 0L;
    }

    @VersionCode(11200)
    public static void jumpImgPreview(String url, ArrayList<String> list, Rect rect) {
    }

    public static void jumpImgPreview(String url, ArrayList<String> list, View view) {
    }

    public static void jumpImgPreview(ArrayList<String> list, Bundle bundle) {
    }

    @Deprecated
    @VersionCode(640)
    public static void netEvent(String eventId, ArrayMap<String, Object> data) {
    }

    @VersionCode(720)
    public static void netEvent(HashMap<String, Object> data, boolean realtime) {
    }

    @VersionCode(650)
    public static void oldEvent(String eventId, HashMap<String, String> data, boolean realtime) {
    }

    public static void openLocalBook(LocalSearchBookInfo info, ClearInvalidBookListener listener) {
    }

    public static void share(String title, String content, String imageUrl, String url) {
    }

    @VersionCode(610)
    public static void showAdd2BookListDialog(Context context, String listId, String[] bookIds,
            IPluginAddBook2BookListListener listener) {
    }

    public static void showAdd2BookListDialog(String listId, String[] bookIds,
            IPluginAddBook2BookListListener listener) {
    }

    @VersionCode(640)
    public static void showEvent(ArrayMap<String, String> data, boolean realtime, EventConfig config) {
    }

    @VersionCode(730)
    public static void showEvent(EventMapData data) {
    }

    public static void showRemindDialog(IPluginCompoundChangeListener listener, String title,
            View view, Context context, Object... args) {
    }

    public static void startBookListDetailFragment(BaseFragment fragment, String listId) {
    }

    @VersionCode(640)
    public static void startDownloadWithCheckNetworkClub(int bookId, int chapterId) {
    }

    @VersionCode(640)
    public static void stopDownloadClub(int bookId, int chapterId) {
    }

    /**
     * 持有网络请求, 可取消
     */
    public static class HttpChannelContainer {
        private HttpChannel httpRequest;

        /**
         * Private, so instances come only from the request helpers in PluginRely.
         */
        private HttpChannelContainer(HttpChannel httpRequest) {
            this.httpRequest = httpRequest;
        }

        /**
         * The reference is dropped after cancelling, so later calls do nothing and cancel can be
         * called any number of times.
         */
        public void cancel() {
            if (httpRequest != null) {
                httpRequest.cancel();
                httpRequest = null;
            }
        }
    }

    /**
     * Answers whether a cached copy of url may be used. The helpers treat a null cache listener as
     * false.
     */
    public interface IPluginHttpCacheListener {
        <T> boolean isCacheAvailable(String url, Object... args);
    }

    /**
     * event is the HttpChannel code; 0 and 5 are the ones this class checks. args holds the
     * caller's varargs, except in the int-type getUrlString, where it holds the final URL.
     */
    public interface IPluginHttpListener {
        <T> void onHttpEvent(int event, Object msg, Object... args);
    }

    /**
     * The args passed to volleyGet or volleyGetWh are handed back unchanged to whichever method
     * fires.
     */
    public interface IPluginVolleyLoaderListener {
        void onFail(Object... args);

        void onSuccess(Bitmap bitmap, Object... args);
    }

    public interface IPluginAddBook2BookListListener {
        void onError();

        void onSuccess(int count);
    }

    /**
     * showAlertDialog forwards whatever event value the dialog controller reports; these constants
     * name some of those values for plugin code.
     */
    @VersionCode(610)
    public interface IPluginDefaultFooterListener {
        int BUTTON_CANCEL = 12;
        int BUTTON_YES = 11;
        int EVENT_CANCEL = 1;

        void onEvent(int event, Object args);
    }

    public interface IPluginCompoundChangeListener {
        void onCompoundChangeListener(View view, CharSequence text, int state, Object obj,
                Object... args);
    }

    @SuppressWarnings(value = { "deprecation" })
    @VersionCode(640)
    public interface OnOrderListener {
        /**
         * 订购成功回调
         * @param bookId
         * @param chapterId
         */
        public void onSuccess(int bookId, int chapterId);

        /**
         * 订购失败回调
         * @param bookId
         * @param chapterId
         */
        public void onFail(int bookId, int chapterId);
    }

    @SuppressWarnings(value = { "deprecation" })
    @VersionCode(650)
    public interface IPluginOnDialogEventListener {
        /**
         * 当取消了 Dialog框
         * @param args 和原来的 args 一致
         */
        public void onCancel(Object args);
    }

    /**
     * Extends OnOrderListener, so implementers provide both the id-based and Bundle-based success
     * and failure methods.
     */
    @SuppressWarnings(value = { "deprecation" })
    @VersionCode(710)
    public interface OnBatchOrderListener extends OnOrderListener {
        public void onSuccess(int bookId, Bundle tasker);

        public void onFail(int bookId, Bundle tasker);
    }

    /**
     * playStateCallback calls the first five methods, each with a Bundle built from the player's
     * ChapterBean.
     */
    @SuppressWarnings(value = { "deprecation" })
    @VersionCode(640)
    public interface OnPlayStateChangedListener {
        public void onPlayerStateChanged(Bundle tasker, int state);

        public void onMediaParepared(Bundle tasker, int duration);

        public void onPlayPositionChanged(Bundle tasker, int position);

        public void onBufferingProgressChanged(Bundle tasker, int bufferingProgress);

        public void onMediaError(int what, int extra, Exception cause);

        public void loadPlayTaskerFinish(Bundle tasker);

        public void loadPlayTasker(int bookId, int chapterId);

        public void loadFeeTasker(Bundle bundle);

        public void cancel(int bookId, int chapterId);
    }

    /**
     * Registered directly with BatchDownloaderManager through addDownloadStateCallback, with no
     * relay in this class.
     */
    @SuppressWarnings(value = { "deprecation" })
    @VersionCode(640)
    public interface OnDownloadStateChangedListener {
        public void onWait(int bookId, int chapterId);

        public void onStart(int bookId, int chapterId);

        public void onStop(int bookId, int chapterId);

        public void onProgressChanged(int bookId, int chapterId, int progress);

        public void onError(int bookId, int chapterId, Exception t);

        public void onCompleted(int bookId, int chapterId);

        public void onCancelFee(int bookId, int chapterId);

        public void onLoadTasker(int bookId, int chapterId);
    }

    /**
     * Passed unchanged to AudioProgramManager.loadBookInfo.
     */
    @SuppressWarnings(value = { "deprecation" })
    @VersionCode(710)
    public interface OnLoadBookInfoListener {
        void onFinish(int bookId, int status, String relateJson);

        void onError(Exception e);
    }

    /**
     * Passed to AudioProgramManager.loadChapterList, and only for the two audio book types.
     */
    @SuppressWarnings(value = { "deprecation" })
    @VersionCode(710)
    public interface OnChapterLoadListener {

        public void onFinish(int bookId, int status, String chapterJson,
                Map chapters);

        public void onError(Exception e);
    }

    @SuppressWarnings(value = { "deprecation" })
    @VersionCode(660)
    public interface IDict {

        public abstract void initDict(Context context, String filePath);

        public abstract void translateWord(String word,
                TranslateWordListener listener);

        public abstract String translateSupportBy();

        public abstract String generateBaikeSearchUrl(String item);
    }

}
