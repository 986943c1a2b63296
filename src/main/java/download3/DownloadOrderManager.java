/*
 * Singleton that turns incoming read and purchase orders into download tasks on ReadOrderManager.
 * JSON orders enter through handleJsonOrder, become ReadOrder objects and are posted as
 * ReadOrderDispatchTask, which routes them by action and download type into
 * dispatchSingleDownload, startChapPackDownload or loadOrderUrl. A single-chapter download either
 * opens the order page through a FeeTask when payment is still needed, or starts a
 * ChapDownloadTask in the front or background queue. Chapter packs go first through a
 * ChapPackFeeTask when a pay URL exists, otherwise straight to a ChapPackDownloadTask whose queue
 * depends on the type code. State shared across calls includes the pending order opened by
 * flushPendingOrder, the dispatching flag and the saved bookId-prefixed fee-unit and display-name
 * keys, and several entry points must run on the main looper thread.
 */
package download3;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UiStrings;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;

import app.epub.SerializedEpubHelper;
import reader.helper.BookFormatUtils;
import task.TaskCallback;

import org.json.JSONObject;

/**
 * 下载订单调度中心
 */
public final class DownloadOrderManager {

    /**
     * Action names are matched case-insensitively against the Action field of incoming orders;
     * ReadOrderDispatchTask compares the same words as literals, so renaming one means changing
     * both places.
     */
    private static final String ACTION_ONLINE_READER = "onlineReader";
    private static final String ACTION_DOWNLOAD       = "download";
    private static final String ACTION_READ_NOW      = "readNow";
    private static final String ACTION_ORDER      	 = "order";
    /**
     * 离线包分卷下载订单
     */
    protected static final String ACTION_CHAP_PACK_DOWNLOAD  = "chapPackDownload";
    private static final String ACTION_QR_DOWNLOAD      	 = "QRDownload";

    /** 投递待执行的任务 */
    public interface RunnablePoster {
        /**
         * Lets a caller choose where loadOrderUrl runs; when a poster is given,
         * dispatchSingleDownload hands it an OrderUrlRunnable instead of calling loadOrderUrl
         * itself.
         */
        void post(Runnable runnable);
    }

    /**
     * 订购后是否有待打开的章节
     */
    private boolean orderPending;
    /**
     * Set together with orderPending and pendingChapterId when an order-action download is posted,
     * read by ChapterAcceptCallback to open the book, and reset to null by clearPendingOrder; it
     * has package access so that callback can read it.
     */
    String pendingFilePath;
    int pendingChapterId;
    /**
     * Type-3 chapter pack parked while an ActivityFee screen is current; flushPendingOrder submits
     * and clears it, and a pack parked later replaces one not yet flushed.
     */
    private ChapPackDownloadTask pendingChapPack;

    /** 是否在 dispatching 过程中 */
    private boolean dispatching;

    /**
     * Book id to add to the shelf for the order being run, or 0 when the order does not ask for
     * it; reset on every ReadOrderDispatchTask run.
     */
    int shelfBookId;

    /**
     * Private so the only instance is the one held by InstanceHolder.
     */
    private DownloadOrderManager() {
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches InstanceHolder, and
     * class initialization guarantees that creation happens once.
     */
    private static class InstanceHolder {
        private static final DownloadOrderManager instance = new DownloadOrderManager();
    }

    public static DownloadOrderManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Inside this class the flag is only ever set to true, by startChapPackTask and
     * dispatchSingleDownload; setDispatching is the only way to clear it.
     */
    public boolean getDispatching() {
        return dispatching;
    }

    public void setDispatching(boolean dispatching) {
        this.dispatching = dispatching;
    }

    public int getShelfBookId() {
        return shelfBookId;
    }

    // === parse feeUnit from key ===

    @VersionCode(10500)
    public int parseFeeUnit(int bookId) {
        int unit = 0;
        // Returns the fee unit only when the saved key belongs to this book: with key "123_20",
        // bookId 123 gives 20, while bookId 12 gives 0 because "123_20" does not start with "12_".
        // A key reset to empty also yields 0.
        String prefix = bookId + "_";
        if (feeUnitKey != null && feeUnitKey.startsWith(prefix)) {
            try {
                // A non-numeric tail makes parseInt fail; the exception is swallowed and unit
                // stays 0.
                unit = Integer.parseInt(feeUnitKey.substring(prefix.length()));
            } catch (Exception e) {
            }
        }
        return unit;
    }

    @VersionCode(10500)
    public String getBookDisplayName(int bookId) {
        String name = "";
        // Same prefix rule as parseFeeUnit, but only the prefix is stripped, so underscores inside
        // the name survive: key "7_A_B" with bookId 7 gives "A_B". A key for another book gives
        // "".
        String prefix = bookId + "_";
        if (bookDisplayKey != null && bookDisplayKey.startsWith(prefix)) {
            name = bookDisplayKey.substring(prefix.length());
        }
        return name;
    }

    /**
     * Cancel handler for the progress dialogs shown here: it hides the dialog and cancels
     * ReadOrderManager's front task. startDownloadTask checks for this type to avoid stacking a
     * second dialog, and DownloadCancelReset extends it to drop the pending order as well.
     */
    public static class ProgressCancelListener implements APP.ProgressCancelListener {
        @Override
        public void onCancel(Object object) {
            APP.hideProgressDialog();
            ReadOrderManager.getInstance().cancelFrontTask();
        }
    }

    /** 保存的 feeUnit 键，格式为 bookId_feeUnit */
    private String feeUnitKey;
    /**
     * Same bookId_value format as feeUnitKey, holding the display name and written only by
     * saveDownloadKeys.
     */
    private String bookDisplayKey;

    @VersionCode(11200)
    public void saveDownloadKeys(DownloadInfo dinfo) {
        // Both keys are overwritten on each dispatch, so they describe only the most recent
        // order's book; a null info empties both, so lookups then return 0 and "".
        if (dinfo != null) {
            feeUnitKey = dinfo.bookId + "_" + dinfo.feeUnit;
            bookDisplayKey = dinfo.bookId + "_" + dinfo.bookDisplayName;
        } else {
            feeUnitKey = bookDisplayKey = "";
        }
    }

    public final boolean getOrderPending() {
        return orderPending;
    }

    /**
     * Resets all three pending fields together; ChapterAcceptCallback calls it after the pending
     * chapter opens or fails, and DownloadCancelReset calls it when the opening dialog is
     * cancelled.
     */
    public final void clearPendingOrder() {
        orderPending = false;
        pendingFilePath = null;
        pendingChapterId = 0;
    }

    public final void flushPendingOrder() {
        // Opens the chapter recorded by an earlier order-action download by starting the front
        // task: ChapterAcceptCallback opens the book on completion, and DownloadCancelReset clears
        // the pending state if the dialog is cancelled.
        if (orderPending) {
            APP.showProgressDialog(UiStrings.openingTip, new DownloadCancelReset(this), null);
            ReadOrderManager.getInstance().startFrontTask(new ChapterAcceptCallback(this));
        }
        // A parked type-3 pack is submitted at most once, because the field is nulled right after
        // submission.
        if (pendingChapPack != null) {
            submitChapPackAccept(pendingChapPack);
            pendingChapPack = null;
        }
    }

    public final void handleJsonOrder(JSONObject jsonobject) {
        if (jsonobject == null) {
            return;
        }
        try {
            // Data carries a second JSON document as a string; an order missing either Action or
            // Data is ignored.
            String action = jsonobject.optString("Action");
            String data = jsonobject.optString("Data");
            if (StringUtil.isEmpty(action) || StringUtil.isEmpty(data)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(data);
            ReadOrder readOrder = null;
            // Chapter-pack orders map the whole Data text onto ChapPackFeeInfo with fastjson.
            if (action.equalsIgnoreCase(ACTION_CHAP_PACK_DOWNLOAD)) {
                jsonObject.optString("bookCatalog");
                ChapPackFeeInfo chapPackFeeInfo = JSON.parseObject(data, ChapPackFeeInfo.class);
                readOrder = new ReadOrder();
                readOrder.mChapPackInfo = chapPackFeeInfo;
            } else if (action.equalsIgnoreCase(ACTION_QR_DOWNLOAD)) {
                // QR orders build DownloadInfo field by field, defaulting to 0 or "", and always
                // start at chapterId 0.
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.bookId = jsonObject.optInt("BookId", 0);
                downloadInfo.bookName = jsonObject.optString("FileName", "");
                downloadInfo.type = jsonObject.optInt("Type", 0);
                downloadInfo.downloadUrl = jsonObject.optString("DownloadURL", "");
                downloadInfo.chapterId = 0;
                jsonObject.optString("bookCatalog");
                readOrder = new ReadOrder();
                readOrder.downloadInfo = downloadInfo;
            } else {
                // Every other action needs a Charging object; getJSONObject throws when it is
                // missing, which lands in the catch below and drops the order.
                JSONObject charging = jsonObject.getJSONObject("Charging");
                int isBuy = charging.optInt("isBuy", 0);
                // An already-bought order that arrives while an ActivityFee screen is current,
                // with FeeUnit 10 and initMenuBarHeights() returning 1, is not dispatched; only
                // message 601 is sent.
                if (isBuy == 1) {
                    if (APP.getCurrActivity() != null
                            && (APP.getCurrActivity() instanceof ActivityFee)) {
                        JSONObject ojbect1 = jsonObject.getJSONObject("DownloadInfo");
                        int feeUnit = 0;
                        if (ojbect1 != null) {
                            feeUnit = ojbect1.optInt("FeeUnit", 0);
                        }
                        ActivityFee fee = (ActivityFee) APP.getCurrActivity();
                        if (feeUnit == 10 && fee.initMenuBarHeights() == 1) {
                            APP.sendEmptyMessage(601);
                            return;
                        }
                    }
                }
                // For the remaining actions the full ReadOrder is parsed from Data by fastjson.
                readOrder = JSON.parseObject(data, ReadOrder.class);
                // When IsWarn is present, the auto-order flag for this book and company is both
                // set and updated; this reads downloadInfo and chargingInfo, so a failure there
                // also ends in the catch.
                if (charging.has("IsWarn")) {
                    boolean isWarn = charging.getBoolean("IsWarn");
                    AutoOrderManager.getInstance().setAutoOrder(readOrder.downloadInfo.bookId,
                            readOrder.chargingInfo.companyId, isWarn);
                    AutoOrderManager.getInstance().updateAutoOrder(
                            readOrder.downloadInfo.bookId,
                            readOrder.chargingInfo.companyId, isWarn);
                }
            }
            if (readOrder == null) {
                return;
            }
            // The Action text is kept on the order as received, because ReadOrderDispatchTask and
            // dispatchSingleDownload route on it case-insensitively.
            readOrder.action = action;
            dispatchOrder(readOrder);
        } catch (Exception e) {
            // Parse and dispatch failures are reported through CrashHandler and printed rather
            // than rethrown to the caller.
            if (null != e) {
                CrashHandler.throwCustomCrash(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 调度章节
     */
    public void dispatchOrder(final ReadOrder readOrder) {
        // Routing is deferred to a ReadOrderDispatchTask posted through the application object.
        IreaderApplication.getInstance().post(new ReadOrderDispatchTask(this, readOrder));
    }

    /**
     * 分卷离线包下载调用入口
     */
    public void dispatchChapPack(final int type, final ChapPackFeeInfo chapterFeeInfo) {
        // Wraps the request in a PackFeeRunnable and posts it through the application object.
        IreaderApplication.getInstance().post(new PackFeeRunnable(this, type, chapterFeeInfo));
    }

    /**
     * Same as dispatchChapPack, but the posted PackFeeTaskRunnable also carries the caller's
     * callback and progress listener.
     */
    public void dispatchChapPackWithListener(final int type, final ChapPackFeeInfo chapterFeeInfo,
            TaskCallback callback, ChapPackDownloadTask.ProgressListener feeListener) {
        IreaderApplication.getInstance().post(new PackFeeTaskRunnable(this, type, chapterFeeInfo, callback, feeListener));
    }

    /**
     * 单独直接打开分卷离线包接口
     */
    public void startChapPackDownload(final int type, final String url,
            final ChapPackFeeInfo chapterFeeInfo, final TaskCallback callback,
            final ChapPackDownloadTask.ProgressListener feeListener) {
        // Must run on the main looper thread: the crash is reported and then thrown, so an
        // off-thread call fails at once.
        if (!isMainThread()) {
            RuntimeException e = new RuntimeException(
                    "dispatchChapPackDownload method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        }
        // Non-positive types and missing fee info are ignored without any message.
        if (type <= 0) {
            return;
        }
        if (chapterFeeInfo == null) {
            return;
        }
        // If tryOpenLocalBook handles the book (at chapter 1), no network work starts.
        if (SerializedEpubHelper.tryOpenLocalBook(type, 1, chapterFeeInfo.bookName, chapterFeeInfo.bookId)) {
            return;
        }
        // With a pay URL, a ChapPackFeeTask runs first as the front task under a dealing dialog
        // and PackFeeCallback takes over from there; without a URL, the pack download starts
        // immediately.
        if (!StringUtil.isEmpty(url)) {
            ChapPackFeeTask task = new ChapPackFeeTask(url, type, chapterFeeInfo);
            APP.showProgressDialog(UiStrings.dealingTip, new ProgressCancelListener());
            ReadOrderManager.getInstance().setFrontTask(task, new PackFeeCallback(this, type, callback, feeListener));
        } else {
            startChapPackTask(chapterFeeInfo, type, callback, feeListener);
        }
    }

    /**
     * 按任务键给分卷任务挂载进度监听器
     *
     * @param chapPackTaskKey 任务键
     * @param listener        进度监听器
     * @return 是否找到并挂载了任务
     */
    public boolean attachListenerByKey(String chapPackTaskKey, ChapPackDownloadTask.ProgressListener listener) {
        boolean attached = false;

        // Both key variants derived from the same base key are checked, and each task found gets
        // the listener; the result is true if either was found. Tasks stored under these keys must
        // be ChapPackDownloadTask instances for the cast to hold.
        String chapPackFullKey = SerializedEpubHelper.chapPackTaskKey1(chapPackTaskKey);
        SerializedEpubTask task = ReadOrderManager.getInstance().getTask(chapPackFullKey);
        if (task != null) {
            ((ChapPackDownloadTask) task).setProgressListener(listener);
            attached = true;
        }

        String detailKey = SerializedEpubHelper.chapPackTaskKey2(chapPackTaskKey);
        task = ReadOrderManager.getInstance().getTask(detailKey);
        if (task != null) {
            ((ChapPackDownloadTask) task).setProgressListener(listener);
            attached = true;
        }

        return attached;
    }

    /**
     * 按需获取章节付费信息
     */
    @VersionCode(11400)
    public void requestChapFee(int bookId, final int chapterOffset, TaskCallback callback,
            boolean background, RunnablePoster runnablePoster) {
        // Same main-thread rule as startChapPackDownload.
        if (!isMainThread()) {
            RuntimeException e = new RuntimeException("chapFee method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        }
        // No fee request is made when BookFormatUtils.isSupportedType accepts the id.
        if (BookFormatUtils.isSupportedType(bookId)) {
            return;
        }
        // Example: bookId 123, chapterOffset 5, auto order on and not locked gives URL_CHAP_FEE +
        // "123&cp=5" plus appendURLParam's parameters, followed by "&save_assets=1" and no
        // companyId.
        String path = URL.appendURLParam(URL.URL_CHAP_FEE + bookId + "&cp=" + chapterOffset);
        path = (AutoOrderManager.isAutoOrder(bookId) ? path + "&save_assets=1" : path
                + "&save_assets=0");
        String buyCompanyId = "";
        // A companyId is appended only when auto order is locked for the book and the account has
        // a non-empty company id.
        boolean itemOrder = AutoOrderManager.isAutoOrderLocked(bookId);
        if(itemOrder) {
        	buyCompanyId = Account.getInstance().getCompanyId();
        }
        path = TextUtils.isEmpty(buyCompanyId) ? path : path + "&companyId=" + buyCompanyId;
        
        FeeTask feeTask = new FeeTask(path);
        final int dBookId = bookId;
        feeTask.setCallback(new ChapFeeCallback(this, callback, background, runnablePoster, path, dBookId,
                chapterOffset));

        // Background requests join the background queue; foreground requests replace the current
        // front task.
        if (background) {
            ReadOrderManager.getInstance().addAndStartBackgroundTask(feeTask);
        } else {
            ReadOrderManager.getInstance().replaceFrontTask(feeTask);
        }
    }

    public void requestChapFee(int bookId, int chapterOffset, TaskCallback callback, boolean background) {
        // Convenience overload that passes no poster.
        requestChapFee(bookId, chapterOffset, callback, background, null);
    }

    /**
     * 是否主线程
     */
    protected boolean isMainThread() {
        // myLooper is null on a thread without a looper, so such threads also count as non-main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Shows the loading dialog, then fetches chargingInfo.orderUrl as the front task, with
     * ReadOrderFeeCallback receiving the result together with the order. chargingInfo must be
     * non-null.
     */
    void loadOrderUrl(final ReadOrder readOrder) {
        APP.showProgressDialog(APP.getString(R.string.loading_order), new ProgressCancelListener());
        String path = URL.appendURLParam(readOrder.chargingInfo.orderUrl);
        FeeTask feeTask = new FeeTask(path);
        ReadOrderManager.getInstance().setFrontTask(feeTask,
                new ReadOrderFeeCallback(this, readOrder));
    }

    /**
     * The type selects the queue: 2 replaces the front task, 1 joins the background queue, 3 goes
     * through submitChapPackAccept (or is parked while an ActivityFee screen is current), and 4, 5
     * and 6 call startDownload directly. Any other type builds the task but starts nothing.
     */
    void startChapPackTask(
            ChapPackFeeInfo chapterFeeInfo,
            int type,
            TaskCallback callback,
            ChapPackDownloadTask.ProgressListener feeListener) {
        ChapPackDownloadTask task = new ChapPackDownloadTask(chapterFeeInfo, type);
        if (callback != null) {
            task.setCallback(callback);
        }
        if (feeListener != null) {
            task.setProgressListener(feeListener);
        }
        if (type == 2) {
            ReadOrderManager.getInstance().replaceFrontTask(task);
        } else if (type == 1) {
            ReadOrderManager.getInstance().addAndStartBackgroundTask(task);
        } else if (type == 3) {
            if (APP.getCurrActivity() != null
                    && APP.getCurrActivity() instanceof ActivityFee) {
                pendingChapPack = task;
            } else {
                submitChapPackAccept(task);
            }
        } else if (type == 5
                || type == 4
                || type == 6) {
            task.startDownload();
        }
        // The dispatching flag and message 607 are raised after every type, including one that
        // started nothing.
        getInstance().setDispatching(true);
        APP.sendEmptyMessage(607);
    }

    @VersionCode(10600)
    private void submitChapPackAccept(ChapPackDownloadTask task) {
        // Uses the plain ProgressCancelListener, so cancelling does not touch the pending order
        // fields.
        APP.showProgressDialog(UiStrings.openingTip, new ProgressCancelListener());
        ReadOrderManager.getInstance().setFrontTask(task, new PackAcceptCallback(this));
    }

    void dispatchSingleDownload(ReadOrder readOrder, TaskCallback callback,
            boolean background, RunnablePoster runnablePoster) {
        // Unlike the other main-thread checks, this one throws without reporting through
        // CrashHandler.
        if (!isMainThread()) {
            throw new RuntimeException("dispatchSingleDownload method should call in MainThread");
        }
        if (readOrder == null) {
            return;
        }
        // Orders without chargingInfo are dropped entirely, and the concurrency limit is left
        // unchanged.
        if (readOrder.chargingInfo != null) {
            // The order page is needed when the order is priced, is not itself an order action,
            // has feeType other than -1, and is a download, has feeType other than 2, or its book
            // is not auto-ordered. Example: onlineReader, price 10, feeType 2 with auto order on
            // skips the page and downloads; the same values with action download open the page.
            if (readOrder.chargingInfo.price != 0 && !readOrder.action.equalsIgnoreCase(ACTION_ORDER)
                    && readOrder.chargingInfo.feeType != -1
                    && (readOrder.action.equalsIgnoreCase(ACTION_DOWNLOAD)
                            || readOrder.chargingInfo.feeType != 2
                            || !AutoOrderManager.isAutoOrder(readOrder.downloadInfo.bookId))) {
                // Background calls skip orders that still need payment; only the foreground opens
                // the order page, through the poster when one is given.
                if (!background) {
                    if (runnablePoster != null) {
                        runnablePoster.post(new OrderUrlRunnable(this, readOrder));
                    } else {
                        loadOrderUrl(readOrder);
                    }
                }
            } else {
                // Fee types 0 and -1 start the download without raising the dispatching flag or
                // sending 607.
                if (readOrder.chargingInfo.feeType != 0 && readOrder.chargingInfo.feeType != -1) {
                    getInstance().setDispatching(true);
                    APP.sendEmptyMessage(607);
                }
                startDownloadTask(readOrder, callback, background);
            }
            // Applied after either branch, using the order's nextCacheMaxNum.
            ReadOrderManager.getInstance().setMaxConcurrentTasks(readOrder.chargingInfo.nextCacheMaxNum);
        }
    }

    final void dispatchSingleDownload(final ReadOrder readOrder, TaskCallback callback, boolean background) {
        dispatchSingleDownload(readOrder, callback, background, null);
    }

    /**
     * 调度开始下载
     */
    private void startDownloadTask(ReadOrder readOrder, TaskCallback callback, boolean background) {
        // Storage is checked before any task is queued; a missing SD card or too little free space
        // only shows a toast.
        if (readOrder == null || readOrder.downloadInfo == null) {
            return;
        }
        if (!StorageUtils.isSdCardAvailable()) {
            APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
            return;
        } else if (!StorageUtils.hasEnoughFreeSpace()) {
            APP.showToast(APP.getAppContext().getResources()
                    .getString(R.string.storage_not_min_freeSpcae));
            return;
        }
        ChapDownloadTask task = new ChapDownloadTask(readOrder.downloadInfo);
        // Background downloads get the caller's callback; in the foreground it is used only in the
        // text-reader branch below.
        if (background) {
            task.setCallback(callback);
            ReadOrderManager.getInstance().addAndStartBackgroundTask(task);
        } else {
            // A download action arriving on an ActivityFee screen whose initMenuBarHeights()
            // returns 1 is queued in the background, sends 601 and shows the purchase-success
            // toast without opening anything.
            if (readOrder.action.equalsIgnoreCase(ACTION_DOWNLOAD)
                    && (APP.getCurrActivity() != null)
                    && (APP.getCurrActivity() instanceof ActivityFee)) {
                ActivityFee fee = (ActivityFee) APP.getCurrActivity();
                if (fee.initMenuBarHeights() == 1) {
                    APP.sendEmptyMessage(601);
                    ReadOrderManager.getInstance().addAndStartBackgroundTask(task);
                    APP.showToast(APP.getString(R.string.buy_sucess));
                    return;
                }
            }

            // cancelAble stays true unless the current ActivityBase already shows a progress
            // dialog whose listener is a ProgressCancelListener, including subclasses such as
            // DownloadCancelReset, so a second opening dialog is not stacked on it.
            boolean cancelAble = true;
            if ((APP.getCurrActivity() != null)
                    && (APP.getCurrActivity() instanceof ActivityBase)) {
                final ActivityBase mContext = (ActivityBase) APP.getCurrActivity();
                if (mContext.isDialogProgressShown()) {
                    APP.ProgressCancelListener listener = mContext.getDialogProgressListener();
                    if (listener != null && listener instanceof ProgressCancelListener) {
                        cancelAble = false;
                    }
                }
            }
            if (cancelAble) {
                APP.showProgressDialog(UiStrings.openingTip,
                        new ProgressCancelListener());
            }

            if ((APP.getCurrActivity() != null)
                    && (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT)) {
                // Inside the text reader the task becomes the front task with the caller's
                // callback, and nothing is opened here.
                ReadOrderManager.getInstance().setFrontTask(task, callback);
            } else if (readOrder.action.equalsIgnoreCase(ACTION_ORDER)) {
                // Order actions post the download and record its book path and chapter as the
                // pending order, which flushPendingOrder later opens.
                ReadOrderManager.getInstance().postFrontTask(task);
                orderPending = true;
                pendingChapterId = readOrder.downloadInfo.chapterId;
                pendingFilePath = task.getBookPath();
                APP.sendEmptyMessage(601);
            } else {
                // Here -1 is passed as the type, whereas the pack path passes its own type; if
                // tryOpenLocalBook handles the book, nothing is downloaded.
                if (SerializedEpubHelper.tryOpenLocalBook(-1, readOrder.downloadInfo.chapterId, readOrder.downloadInfo.bookName, readOrder.downloadInfo.bookId)) {
                    return;
                }
                if (readOrder.action.equalsIgnoreCase(ACTION_DOWNLOAD)) {
                    // For a download action, the book can be opened without downloading only when
                    // both the book file and this chapter's file exist.
                    String filename = PATH.getSerializedEpubChapPathName(
                            readOrder.downloadInfo.bookId, readOrder.downloadInfo.chapterId);
                    if ((FILE.isExist(task.getBookPath()) && FILE.isExist(filename))) {
                        /** 文件存在直接打开 */
                        SerializedEpubHelper.openOnlineBook(task.getBookPath(), readOrder.downloadInfo.chapterId, false);
                        return;
                    }
                }
                /** 文件存在，直接打开 */
                if ((FILE.isExist(task.getBookPath())
                        && readOrder.action.equalsIgnoreCase(ACTION_ONLINE_READER)) && SerializedEpubHelper.hasZycpFiles( readOrder.downloadInfo.bookId)) {
                    // onlineReader with an existing book file and hasZycpFiles true opens with the
                    // last flag true, unlike the other open calls here.
                    SerializedEpubHelper.openOnlineBook(task.getBookPath(), readOrder.downloadInfo.chapterId, true);
                    return;
                }
                /** 文件不存在 */
                if (readOrder.action.equalsIgnoreCase(ACTION_ONLINE_READER)) {
                    task.setOnlineReader(true);
                }
                // Otherwise the download is posted and the reader is opened at the requested
                // chapter right after.
                ReadOrderManager.getInstance().postFrontTask(task);
                SerializedEpubHelper.openOnlineBookAtChapter(task.getBookPath(), readOrder.downloadInfo.bookId, readOrder.downloadInfo.chapterId, false);
            }
        }
    }

}
