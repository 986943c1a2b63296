/*
 * Coordinates paid-content fee orders for the voice player from one shared instance. Callers
 * enqueue orders, keyed by book, chapter and type, into an insertion-ordered map; startNextOrder
 * sorts them with OrderComparator and posts the head as a FeeCheckTask to a dedicated worker
 * thread. Results come back through postSuccess, reportFailure and reportCancel. Each of these
 * switches to the main thread, removes the order and starts the next one, and notifies the order's
 * callback and the registered listeners only when isCurrentOrder accepts the order. When login or
 * payment is needed, checkLogin and jumpToOrder either open the login or fee activity or, if the
 * order no longer matches the player state recorded by onPlayerStart, save the step in
 * resumeBundle for onPlayerStart to replay. currentKey decides which results reach callers;
 * enqueueOrderNow, setPlayKey and that replay set it.
 */
package app.club.fee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.account.ui.activity.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

import app.club.callback.ActionCallback;
import voice.playentry.VoiceConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 面向UI层，处理播放器付费回调相关的数据封装
 * 1.请求先后顺序
 * 2.登录/订单页跳转及回跳后的恢复
 * 3.成功/失败/取消结果的回调
 */
public class ClubFeeHelper {

    public static final String TAG = "ClubFeeHelper";

    /**
     * Built when the class loads, so the worker thread starts on first access to ClubFeeHelper.
     */
    private static ClubFeeHelper INSTANCE = new ClubFeeHelper();

    /**
     * 主线程处理界面逻辑
     */
    private Handler mainHandler;
    /**
     * 在子线程中按顺序处理请求
     */
    private HandlerThread workerThread;
    /**
     * Only startNextOrder posts to it, one task per call.
     */
    private Handler workerHandler;
    /**
     * 结束后执行的回调
     */
    private Set<ActionCallback<DownloadRequest>> callbacks;
    /**
     * key->订单的映射
     */
    private Map<String, FeeOrder> orders;
    /**
     * 播放器专用，恢复播放的数据
     * <p/>
     * chapterId
     * needPlayerReusme
     * key
     * orderURL
     * feeInfo
     * function
     */
    public Bundle resumeBundle;

    /**
     * Read by jumpToOrder: when an order is stale and this is false, the jump is saved in
     * resumeBundle rather than dropped.
     */
    boolean inPlayer;

    /**
     * 当前状态需要响应的key
     */
    private volatile String currentKey;
    /**
     * Monitor used only by isCurrentKey and matchesBook; the other synchronized methods lock the
     * instance instead.
     */
    private Object lock;

    /**
     * 是否处在播放阶段
     */
    private boolean active;
    /**
     * 播放状态是否已经更新
     */
    private boolean playerReady;

    /**
     * Book and resource last reported by onPlayerStart; isStale, isResumable and isCurrentOrder
     * compare orders against them.
     */
    private int bookId;
    private int resourceId;

    /**
     * Task most recently posted by startNextOrder, replaced on each post.
     */
    private FeeCheckTask currentTask;

    /**
     * The worker thread is started before its handler is created, because getLooper needs a
     * started thread.
     */
    private ClubFeeHelper() {
        this.lock = new Object();
        this.mainHandler = new Handler(Looper.getMainLooper());
        callbacks = new HashSet<>();

        orders = new LinkedHashMap<>();
        workerThread = new HandlerThread("请求订单线程");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Listeners here receive every success, failure and cancel broadcast from the notify methods,
     * in addition to each order's own callback; the HashSet keeps one entry per callback instance.
     */
    public synchronized void addCallback(ActionCallback<DownloadRequest> callback) {
        callbacks.add(callback);
    }

    public synchronized void removeCallback(ActionCallback<DownloadRequest> callback) {
        callbacks.remove(callback);
    }

    public void setInPlayer(boolean inPlayer){
        this.inPlayer = inPlayer;
    }

    /**
     * Builds a bought, non-cached request from the order stored under key, without removing that
     * order or starting the next one. With an empty or unknown key, quality is 0 and chapterIds is
     * a new empty list. The result goes to PluginRely.mClubFeeCallback through the application's
     * post, not to the order's callback or the listeners.
     */
    public synchronized void submitRequest(int bookId, String key, String url, String feeInfo, String type, boolean success, final Runnable runnable) {
        final DownloadRequest request = new DownloadRequest();
        request.bookId = bookId;
        FeeOrder order = StringUtil.isEmpty(key) ? null : orders.get(key);
        request.quality = order == null ? 0 : order.resourceId;
        request.chapterIds = order == null || order.chapterIds == null ? new ArrayList<Integer>() : order.chapterIds;
        request.mediaUrl = url;
        request.token = feeInfo;
        request.isBuy = true;
        request.type = type;
        request.isCacheAsset = false;

        IreaderApplication.getInstance().post(new Runnable() {
            @Override
            public void run() {
                PluginRely.mClubFeeCallback.onActionSuccess(request);
            }
        });
    }

    /**
     * Public so that outside code can broadcast a result; postSuccess calls it after the order's
     * own callback.
     */
    public synchronized void notifySuccess(DownloadRequest result) {
        for (ActionCallback<DownloadRequest> callback : callbacks) {
            callback.onActionSuccess(result);
        }
    }

    private synchronized void notifyFailed(DownloadRequest result) {
        for (ActionCallback<DownloadRequest> callback : callbacks) {
            callback.onActionFailed(result);
        }
    }

    private synchronized void notifyCancel(DownloadRequest result) {
        for (ActionCallback<DownloadRequest> callback : callbacks) {
            callback.onActionCancel(result);
        }
    }


    public static ClubFeeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 请求付费服务
     *
     * @param resourceId      资源id
     * @param bookId          专辑/期刊id
     * @param chapterId       章节id
     * @param source          设置渠道
     * @param request_type    请求类型
     * @param nextChapter     下一个章节，播放请求时大于0则进行缓存
     * @param callback        请求回调
     * @param resumeOnPlaying 回到播放器后继续播放
     */
    public void requestOrder(int resourceId, int bookId, int chapterId, String source, int request_type,
                             int nextChapter, ActionCallback<DownloadRequest> callback, boolean resumeOnPlaying) {
        // Wraps the single chapter in a list so it shares the enqueueOrderNow path; batch is
        // false, so the key takes the book_chapter_type form.
        ArrayList<Integer> chapterIds = new ArrayList<>();
        chapterIds.add(chapterId);
        enqueueOrderNow(resourceId, bookId, chapterIds, source, request_type, false, nextChapter, callback, resumeOnPlaying);
    }

    /**
     * 提交订单请求
     *
     * @param resourceId 资源id
     * @param chapterIds 选择的章节id列表
     * @param source     设置渠道
     * @param orderType  请求类型
     * @param batch      批量请求
     */
    public void enqueueOrder(int resourceId, int bookId, ArrayList<Integer> chapterIds, String source, int orderType,
                             boolean batch, int nextChapter, ActionCallback<DownloadRequest> callback) {

        // Same as requestOrder except that resumeOnReturn stays false, so the STATE_CODE_7 path in
        // checkLogin and jumpToOrder skips playGuide.
        enqueueOrderNow(resourceId, bookId, chapterIds, source, orderType, batch, nextChapter, callback, false);
    }

    /**
     * Makes this order the one whose result callers wait for, then runs the queue; enqueueing the
     * same book, chapter and type again replaces the earlier order and its callback.
     */
    public void enqueueOrderNow(int resourceId, int bookId, ArrayList<Integer> chapterIds, String source, int orderType,
                                boolean batch, int nextChapter, ActionCallback<DownloadRequest> callback, boolean resumeWithPlaying) {
        final FeeOrder order = new FeeOrder(resourceId, batch, bookId, chapterIds, source, orderType, callback);

        //播放类型的订单只保留最新的一个
        removeByType(orderType);

        order.batch = batch;
        // resumeOnReturn has no constructor parameter; checkLogin and jumpToOrder read it for
        // STATE_CODE_7 orders.
        order.resumeOnReturn = resumeWithPlaying;

        // Set before startNextOrder so that a result for this key passes isCurrentOrder; from then
        // on, results for other play, buy or open keys are ignored unless this key contains
        // "_down" or "batch".
        currentKey = order.key;

        // Removing before putting moves an existing key to the end of the LinkedHashMap; because
        // Collections.sort is stable, orders that compare equal keep this insertion order.
        orders.remove(currentKey);
        orders.put(order.key, order);

        // Only STATE_PLAY orders prefetch; with nextChapter 0, which checkLogin passes when it
        // re-enqueues, no cache order is queued.
        if (orderType == FeeOrder.STATE_PLAY && nextChapter > 0) {
            //播放时为下一章提交缓存请求，nextChapter 不大于0时忽略
            queueCacheOrder(resourceId, bookId, nextChapter, source);
        }

        // If the sorted head is already started and non-batch, nothing new is posted and this
        // order waits for the next report.
        startNextOrder();
    }

    /**
     * Keeps at most one pending cache order: removeExpired drops every STATE_CACHE order, even
     * when nextChapter is not positive, and the next chapter is queued only if its asset bean is
     * missing or invalid. Example: book 12 with chapter 35 not downloaded adds key "12_35_cache"
     * with a null callback, so its result reaches no caller.
     */
    public void queueCacheOrder(int resourceId, int bookId, final int nextChapter, String source) {
        removeExpired();
        if (nextChapter > 0) {
            //查询已下载的章节
            AlbumAssetBean assetBean = DownloadComponentFactory.getInstance().createFileManager(resourceId).loadAssetBean(bookId, nextChapter);
            if (assetBean == null || !assetBean.isValid()) {
                //未下载时加入缓存请求
                ArrayList<Integer> chapterIds = new ArrayList<>();
                chapterIds.add(nextChapter);
                FeeOrder fileTask = new FeeOrder(resourceId, false, bookId, chapterIds, source,
                        FeeOrder.STATE_CACHE, null);

                if (!orders.containsKey(fileTask.key)) {
                    orders.put(fileTask.key, fileTask);
                }
            }

        }
    }

    /**
     * 查询待执行的请求并执行
     */
    final void startNextOrder() {
        // Copies the values so sorting leaves the map untouched; only the head of the sorted list
        // is examined.
        List<FeeOrder> orderList = new ArrayList<>(orders.values());
        Collections.sort(orderList, new OrderComparator());
        //执行顺序为从前往后
        //默认优先级：播放/阅读>播放/下载后的下一章缓存>下载
        Iterator<FeeOrder> iterator = orderList.iterator();
        if (iterator.hasNext()) {
            FeeOrder order = iterator.next();
            if (order == null) return;
            //正在执行的非批量请求不重复执行
            if (order.status == FeeOrder.STATE_PLAY && !order.batch) {
                return;
            }

            LOG.D(TAG, "start:" + order.key);

            // The head is marked before it goes to the worker thread, so later calls stop at it
            // until a report removes it from the map.
            order.status = FeeOrder.STATE_PLAY;
            currentTask = new FeeCheckTask(order);
            workerHandler.post(currentTask);
        }
    }

    /**
     * 成功处理
     */
    public void reportSuccess(final String key, final String url, final String feeInfo, final String type, final boolean isBuy,
                              final Runnable runnable, final int fileSizeType) {
        // Non-cache success path: isCacheAsset is false and status is 0.
        postSuccess(key, url, feeInfo, type, isBuy, runnable, false, 0, fileSizeType);
    }

    /**
     * Runs on the main thread; the callback, the listeners, runnable and the stored flag run only
     * when the order still exists, has a callback and isCurrentOrder accepts it.
     */
    public void postSuccess(final String key, final String url, final String feeInfo, final String type, final boolean isBuy,
                            final Runnable runnable, final boolean isCacheAsset, final int cacheAssetStatus, final int fileSizeType) {
        LOG.D(TAG, "onSuccess:" + key);
        VoiceConstants.getFileSize("onFeeSuccess");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The finished order is removed before startNextOrder runs; otherwise it could
                // stay at the head, marked as started, and block the queue.
                FeeOrder order = takeOrder(key);
                startNextOrder();
                //只处理当前需要响应的订单
                if (!isCurrentOrder(order)) {
                    return;
                }
                if (order != null && order.callback != null) {
                    final DownloadRequest request = new DownloadRequest();
                    request.bookId = order.bookId;
                    request.chapterIds = order.chapterIds;
                    request.quality = order.resourceId;
                    request.mediaUrl = url;
                    request.token = feeInfo;
                    request.isBuy = isBuy;
                    request.type = type;
                    request.isCacheAsset = isCacheAsset;
                    request.status = cacheAssetStatus;

                    // fileSizeType is carried in the request's retryCount field.
                    request.retryCount = fileSizeType;

                    order.callback.onActionSuccess(request);

                    // FeeActionCallback callbacks skip the player chapter refresh; any other
                    // callback refreshes the book's chapters.
                    if (!(order.callback instanceof FeeActionCallback)) {
                        VoicePlayerManager.getInstance().refreshChapter(request.bookId);
                    }

                    notifySuccess(request);

                    if (runnable != null) {
                        runnable.run();
                    }

                    // Records a successful fee result under the book id as text, e.g. key "12" set
                    // to true for bookId 12; commit writes synchronously on the main thread.
                    SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.bookstore.SP",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(String.valueOf(request.bookId), true);
                    editor.commit();
                }
            }
        });

    }

    /**
     * 失败处理
     */
    public void reportFailure(final String key, final Exception exception) {
        LOG.D(TAG, "onFail:" + key);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same order as postSuccess: take the order out and advance the queue, then check
                // whether it is current.
                FeeOrder order = takeOrder(key);
                startNextOrder();
                //只处理当前需要响应的订单
                if (!isCurrentOrder(order)) {
                    return;
                }
                if (order != null && order.callback != null) {
                    final DownloadRequest request = new DownloadRequest();
                    request.bookId = order.bookId;
                    request.chapterIds = order.chapterIds;
                    request.quality = order.resourceId;
                    // A failure carries only the exception; mediaUrl, token and type stay unset.
                    request.error = exception;

                    if (order.callback != null) {
                        order.callback.onActionFailed(request);
                        notifyFailed(request);
                    }
                }
            }
        });
    }

    /**
     * 取消当前请求，并执行下一个订单
     */
    public void reportCancel(final String key) {
        LOG.D(TAG, "onCancel:" + key);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FeeOrder order = takeOrder(key);
                try {
                    // takeOrder has already removed the order, so removeOrder only clears the
                    // other queued orders of the same type, per book for downloads, and sends
                    // onActionCancel to the download callbacks; its exceptions are swallowed.
                    removeOrder(order);
                } catch (Exception e) {
                }

                startNextOrder();
                if (!isCurrentOrder(order)) {
                    return;
                }
                if (order != null && order.callback != null) {
                    final DownloadRequest request = new DownloadRequest();
                    try {
                        // Keys have the form book_chapter_type, with "_batch_resource" added for
                        // batch orders, so the third segment identifies downloads: "12_34_down"
                        // gives isDownload true. A key with fewer than three segments throws after
                        // the ids are copied, and the cancel is still delivered.
                        final String[] arr = key.split("_");
                        request.bookId = order.bookId;
                        request.quality = order.resourceId;
                        request.chapterIds = order.chapterIds;
                        request.isDownload = FeeOrder.DOWN_SUFFIX.equals(arr[2]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    order.callback.onActionCancel(request);
                    notifyCancel(request);
                }
            }
        });
    }


    /**
     * 提示用户登录以购买
     */
    public void checkLogin(final FeeOrder order) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A non-current order is dropped and the queue advanced; dropping a cache order
                // also clears every other cache order.
                if (!isCurrentOrder(order)) {
                    takeOrder(order.key);
                    if (order.orderType == FeeOrder.STATE_CACHE) {
                        removeExpired();
                    }
                    startNextOrder();
                    return;
                }

                // STATE_CODE_7 orders first show the need-pay toast, and play the guide only when
                // the order asked to resume on return.
                if (order.orderType == FeeOrder.STATE_CODE_7) {
                    PluginRely.showToast(R.string.str_voice_need_pay);
                    if (order.resumeOnReturn) {
                        VoicePlayerManager.getInstance().playGuide(4, true);
                    }
                }

                // When the player state no longer matches, the login step is saved in resumeBundle
                // and the order stays in the map so onPlayerStart can find it by key; nothing is
                // saved while the login or fee activity is on top.
                if (isStale(order)) {
                    if (APP.getCurrActivity() instanceof LoginActivity || APP.getCurrActivity() instanceof ActivityFee) {
                        return;
                    }
                    resumeBundle = new Bundle();
                    resumeBundle.putString("function", "jumpLogin");
                    resumeBundle.putString("key", order.key);
                    resumeBundle.putBoolean("needPlayerReusme", order.orderType == FeeOrder.STATE_CODE_8);
                    resumeBundle.putInt("chapterId", order.getFirstChapterId());
                    return;
                }
                // After a successful login, a non-batch order is enqueued again with nextChapter
                // 0, replacing the waiting order under the same key; a batch order, or a failed
                // login, ends as a cancel.
                LoginLauncher.startLoginForResult(APP.getCurrActivity(), 0, new LoginLauncher.LoginResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            if (!order.batch) {
                                ClubFeeHelper.this.enqueueOrder(order.resourceId, order.bookId, order.chapterIds, order.source, order.orderType, order.batch, 0, order.callback);
                            } else {
                                ClubFeeHelper.getInstance().reportCancel(order.key);
                            }
                        } else {
                            ClubFeeHelper.getInstance().reportCancel(order.key);
                        }
                    }
                });
            }
        });
    }

    /**
     * DRM提示框
     */
    public void showDrmDialog(final FeeOrder order, final String orderURL, final String feeInfo) {
        String msg = "本期内容需要购买才可以查看哦";

        // Event type 11 opens the fee activity with the same extras that jumpToOrder passes; type
        // 1 and every other type cancel the order through reportCancel.
        IDefaultFooterListener listener = new IDefaultFooterListener() {

            @Override
            public void onEvent(int type, Object objValue) {
                if (type == 1) {
                    reportCancel(order.key);
                } else if (type == 11) {
                    Activity activity = APP.getCurrActivity();
                    Intent intent = new Intent(activity, ActivityFee.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("feeKey", order.key);
                    bundle.putString("feeInfo", feeInfo);
                    bundle.putString("feeUrl", orderURL);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
                } else {
                    reportCancel(order.key);
                }
            }
        };

        APP.showDialog("", msg, R.array.alert_drm_fail_btn, listener, null);
    }

    /**
     * 跳转订单页；播放状态与订单不一致时保存数据，待播放器恢复后再跳转
     */
    public void jumpToOrder(final FeeOrder order, final String orderURL, final String feeInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike checkLogin, a non-current order is kept while the login activity is on
                // top, so an order waiting on login can still open its fee page; otherwise it is
                // dropped and the progress dialog hidden.
                if (!isCurrentOrder(order) && !(APP.getCurrActivity() instanceof LoginActivity)) {
                    takeOrder(order.key);
                    if (order.orderType == FeeOrder.STATE_CACHE) {
                        removeExpired();
                    }
                    startNextOrder();
                    APP.hideProgressDialog();
                    return;
                }

                if (order.orderType == FeeOrder.STATE_CODE_7) {
                    PluginRely.showToast(R.string.str_voice_need_pay);
                    if (order.resumeOnReturn) {
                        VoicePlayerManager.getInstance().playGuide(4, true);
                    }
                }

                VoiceConstants.getFileSize("jumpOrder");

                // A stale order never opens the fee page here; the jump is saved for onPlayerStart
                // only when the fee activity is on top or inPlayer is false, and the order stays
                // in the map.
                if (isStale(order) && !(APP.getCurrActivity() instanceof LoginActivity)) {
                    if (APP.getCurrActivity() instanceof ActivityFee || !inPlayer) {
                        resumeBundle = new Bundle();
                        resumeBundle.putString("function", "jumpOrder");
                        resumeBundle.putString("key", order.key);
                        resumeBundle.putString("orderURL", orderURL);
                        resumeBundle.putString("feeInfo", feeInfo);
                        resumeBundle.putBoolean("needPlayerReusme", order.orderType == FeeOrder.STATE_CODE_8);
                        resumeBundle.putInt("chapterId", order.getFirstChapterId());
                    }
                    return;
                }
                // STATE_OPEN orders get the purchase dialog instead of going straight to the fee
                // activity.
                if (order.orderType == FeeOrder.STATE_OPEN) {
                    showDrmDialog(order, orderURL, feeInfo);
                    return;
                }

                Activity activity = APP.getCurrActivity();
                Intent intent = new Intent(activity, ActivityFee.class);
                Bundle bundle = new Bundle();
                bundle.putString("feeKey", order.key);
                bundle.putString("feeInfo", feeInfo);
                bundle.putString("feeUrl", orderURL);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
            }
        });
    }

    /**
     * Drops every STATE_CACHE order whatever its age and leaves other types in place.
     */
    final void removeExpired() {
        Iterator<Map.Entry<String, FeeOrder>> iterator = orders.entrySet().iterator();
        while (iterator.hasNext()) {
            FeeOrder order = iterator.next().getValue();
            if (order.orderType == FeeOrder.STATE_CACHE) {
                iterator.remove();
            }
        }
    }

    /**
     * 订单与当前播放状态不一致时返回true：未在播放、专辑或资源不同，或播放类订单时播放状态未更新
     */
    private boolean isStale(FeeOrder order) {
        // Example: with the player active on book 12, resource 3 and playerReady false, a
        // STATE_PLAY order for book 12, resource 3 is stale, while a STATE_DOWNLOAD order for the
        // same book and resource is not.
        return !active
                || order.bookId != bookId
                || order.resourceId != resourceId
                || ((order.orderType == FeeOrder.STATE_PLAY || order.orderType == FeeOrder.STATE_CODE_8 || order.orderType == FeeOrder.STATE_CODE_7) && !playerReady)
                ;
    }

    /**
     * 重置播放状态
     */
    public void resetPlayback() {
        // Afterwards every order counts as stale until onPlayerStart runs again, so login and fee
        // steps are saved in resumeBundle or skipped.
        active = false;
        playerReady = false;
    }

    public boolean isResumable(int bookId) {
        // True only after onPlayerStart reported this book with playerReady set and resetPlayback
        // has not run since.
        return active && playerReady && bookId == this.bookId;
    }

    /**
     * 播放器回调
     *
     * @param bookId     专辑/期刊id
     * @param chapterId  当前章节id
     * @param resourceId 当前使用的资源id
     * @param playerReady 播放状态是否已经更新
     */
    public void onPlayerStart(int bookId, int chapterId, int resourceId, boolean playerReady) {

        // State is recorded before the bundle check, so a replayed checkLogin or jumpToOrder sees
        // the new book, resource and ready flag when it runs on the main thread.
        active = true;
        this.bookId = bookId;
        this.resourceId = resourceId;
        this.playerReady = playerReady;

        if (resumeBundle == null) return;

        String function = resumeBundle.getString("function");
        String key = resumeBundle.getString("key");
        boolean needPlayerReusme = resumeBundle.getBoolean("needPlayerReusme");
        int chapterIdResume = resumeBundle.getInt("chapterId");
        // Replays only for the book in the key's first segment and the exact saved chapter, and,
        // when needPlayerReusme is set, only once playerReady is true. Example: key "12_34_play"
        // replays for bookId 12 and chapterId 34; with chapterId 35 the bundle stays for a later
        // call.
        if (matchesBook(key, bookId)
                && (!needPlayerReusme || (needPlayerReusme && playerReady))
                && chapterId == chapterIdResume) {

            // Setting currentKey lets the replayed order pass isCurrentKey.
            currentKey = key;
            final FeeOrder order = orders.get(key);
            if (order != null) {
                if ("jumpOrder".equals(function)) {
                    jumpToOrder(order, resumeBundle.getString("orderURL"), resumeBundle.getString("feeInfo"));
                } else if ("jumpLogin".equals(function)) {
                    ClubFeeHelper.this.checkLogin(order);
                }
            }
            // Cleared once matched, even when the order has left the map, so a saved step replays
            // at most once.
            resumeBundle = null;
        }
    }


    public void clearResume() {
        resumeBundle = null;
    }

    /**
     * 删除订单，同时移除队列中同类型的订单（下载类型只移除同一bookId的），下载类型的订单触发取消回调
     */
    private void removeOrder(FeeOrder order) {
        if (order == null) {
            return;
        }
        orders.remove(order.key);

        Iterator<FeeOrder> iterator = orders.values().iterator();
        while (iterator.hasNext()) {
            FeeOrder replacement = iterator.next();

            if (order.orderType != replacement.orderType) {
                continue;
            }

            // Downloads clear only queued orders of the same book; other types clear every order
            // of that type. Example: cancelling a download for book 12 removes book 12's other
            // downloads and keeps book 13's.
            if (order.orderType == FeeOrder.STATE_DOWNLOAD && order.bookId != replacement.bookId) {
                continue;
            }

            iterator.remove();
            if (replacement.callback != null) {
                DownloadRequest result = new DownloadRequest();
                result.bookId = replacement.bookId;
                result.chapterIds = replacement.chapterIds;
                //只有下载类型的订单通知取消
                if (replacement.orderType == FeeOrder.STATE_DOWNLOAD) {
                    replacement.callback.onActionCancel(result);
                }
            }
        }
    }

    private FeeOrder takeOrder(String key) {
        // An empty or unknown key gives null, which then makes isCurrentOrder return false.
        return StringUtil.isEmpty(key) ? null : orders.remove(key);
    }

    /**
     * 播放界面播放时设置当前需要响应的key
     */
    public void setPlayKey(int bookId, int chapterId) {
        // Uses the non-batch key format: bookId 12 and chapterId 34 give "12_34_play", the key of
        // any non-batch order for that chapter of types 1, 2, 7, 8 or 9.
        currentKey = bookId + "_" + chapterId + "_" + FeeOrder.PLAY_SUFFIX;
    }

    /**
     * 批量缓存全局有效
     */
    final boolean isCurrentOrder(FeeOrder order) {
        if (order == null) return false;

        // Download orders count as current, and so does every order while currentKey names a
        // download or batch order. STATE_CODE_8 orders follow the player state instead of the key.
        // In every other case, cache orders are never current and the remaining types must equal
        // currentKey exactly.
        if (order.orderType == FeeOrder.STATE_DOWNLOAD || currentKey.contains("_" + FeeOrder.DOWN_SUFFIX) || currentKey.contains("batch")) {
            return true;
        } else if (order.orderType == FeeOrder.STATE_CODE_8) {
            return order.bookId == bookId && order.resourceId == resourceId && playerReady;
        } else {
            return order.orderType != FeeOrder.STATE_CACHE && isCurrentKey(order.key);
        }
    }

    private boolean isCurrentKey(String comp) {
        synchronized (lock) {
            return comp.equals(currentKey);
        }
    }

    /**
     * 判断订单是否属于bookId
     */
    private boolean matchesBook(String key, int bookId) {
        synchronized (lock) {
            try {
                // Compares the key's first segment as text: "12_34_play" matches bookId 12; a null
                // key throws, is logged and gives false.
                String str = key.split("_")[0];
                return str.equals("" + bookId);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 播放类型的请求只保留一个
     */
    private void removeByType(int orderType) {
        //只有播放类型需要移除已有订单，其余类型按key取最新值
        if (FeeOrder.isPlayType(orderType)) {
            // Removing through the iterator keeps the scan valid; after a play-type enqueue, no
            // older order of types 1, 2, 7 or 8 remains, whatever its book.
            Iterator<String> iterator = orders.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                FeeOrder value = orders.get(key);

                if (FeeOrder.isPlayType(value.orderType)) {
                    iterator.remove();
                }
            }
        }
    }
}
