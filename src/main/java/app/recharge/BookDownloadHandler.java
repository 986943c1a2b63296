/*
 * Turns JSON download commands from the web layer into book download tasks and reports each
 * outcome back as an app message. Every public entry point ends in processDownloadOrder, which
 * parses a ReadOrder and hands types 2 and 5 to DownloadOrderManager. Other orders go through a
 * fixed sequence: file-name check, existing task, stale-file cleanup, open-now, storage checks, an
 * existing-book probe, and finally task creation. When the book already exists,
 * tryOpenExistingBook either adds it to the shelf or calls confirmRedownload, whose dialog
 * listeners later call startDownload or deleteBookFiles. The KEY_ constants name the fields of the
 * JSON bundle passed between these steps, and both listener classes repeat some of them.
 */
package app.recharge;

import download3.ReadOrderManager;
import download3.DownloadOrderManager;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.BookBrowserLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UiStrings;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.online.DownloadInfo2;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;

import app.download.DownloadManager;
import app.epub.SerializedEpubHelper;
import app.bookshelf.model.LocalFile;
import app.recharge.WebActionHelper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图书下载处理器
 *
 * 负责处理图书的下载逻辑，包括：
 * - 免费/付费图书下载
 * - 序列化EPUB图书下载
 * - 重复下载处理
 * - 创建下载任务
 *
 */
public class BookDownloadHandler {

    /**
     * Keys of the bundle built in processDownloadOrder and read by startDownload,
     * tryOpenExistingBook and the dialog listeners. FeeDialogListener and RedownloadDialogListener
     * declare the same strings, so renaming one here without changing them there breaks the
     * hand-off.
     */
    private static final String KEY_BOOK_ID = "bookId";
    private static final String KEY_BOOK_NAME = "bookName";
    private static final String KEY_FILE_PATH = "filePathName";
    private static final String KEY_FEE_URL = "feeURL";
    private static final String KEY_DOWNLOAD_URL = "downloadURL";
    /**
     * These two keys are set only by tryOpenExistingBook, and only when a serialized copy or task
     * record exists. Readers use optBoolean and optString with defaults, so a plain-file bundle
     * works without them.
     */
    private static final String KEY_SERIALIZED_EPUB_PATH = "serializedEpubBookPath";
    private static final String KEY_IS_SERIALIZED_EPUB = "isSerializedEpubBook";

    /**
     * 分发下载命令
     *
     * @param data 下载数据
     */
    public void dispatchDownloadCommand(JSONObject data) {
        // While DownloadInfo2 reports a pending id, the raw command goes to its parse and no
        // download starts. Otherwise the command runs with isCurrent false, so a book already on
        // disk is not opened directly.
        if (DownloadInfo2.getInstance().hasPendingId()) {
            DownloadInfo2.getInstance().parse(data);
        } else {
            handleDownload(data, false);
        }
    }

    /**
     * 立即处理下载
     *
     * @param data 下载数据
     */
    public void handleDownloadNow(JSONObject data) {
        // isCurrent true lets a book already on disk be opened at once instead of being queued
        // again.
        handleDownload(data, true);
    }

    /**
     * 处理下载
     *
     * @param data 下载数据
     * @param isCurrent 为 true 时已存在的图书直接打开
     */
    public void handleDownload(JSONObject data, boolean isCurrent) {
        // noFeeTask is false here, so the paid-task branch is taken at the end.
        processDownloadOrder(data, isCurrent, false);
    }

    /**
     * 处理下载订单（核心下载逻辑）
     *
     * @param data 下载数据
     * @param isCurrent 为 true 时已存在的图书直接打开
     * @param noFeeTask true=直接创建不带付费地址的下载任务，false=创建带付费地址的下载任务
     */
    public void processDownloadOrder(JSONObject data, boolean isCurrent, boolean noFeeTask) {
        // Any exception thrown below is caught, logged and ends the call without sending a result
        // message.
        try {
            // Reset at the start of every order; FeeDialogListener sets it back to true when the
            // user confirms its dialog.
            DownloadManager.getInstance().setActive(false);
            // Data holds a JSON string that fastjson decodes into ReadOrder. Action comes from the
            // outer envelope.
            String action = data.optString("Action");
            String jsonData = data.optString("Data");
            ReadOrder order = JSON.parseObject(jsonData, ReadOrder.class);
            // A null order ends the call with no result message.
            if (order == null) {
                return;
            }
            // Action is copied onto the order before the type check, so orders dispatched below
            // carry it.
            order.action = action;
            // Orders of type 2 or 5 are handed off whole and skip every local check below.
            if (2 == order.downloadInfo.type
                    || 5 == order.downloadInfo.type) {
                DownloadOrderManager.getInstance().dispatchOrder(order);
                return;
            }
            String bookPath = PATH.getBookPath(order.downloadInfo.bookName);
            int bookId = order.downloadInfo.bookId;
            // A price above zero keeps the order URL as the fee URL; otherwise feeUrl is "".
            // confirmRedownload later reads "" as meaning no fee. Example: price 0 gives "".
            String feeUrl = order.chargingInfo.price > 0 ? order.chargingInfo.orderUrl : "";
            // The book name is joined onto the book directory, so a name with a directory part
            // such as "a/b.epub", or "..", is reported as a failure before any file is touched.
            if (!isPlainFileName(order.downloadInfo.bookName)) {
                sendDownloadResult(bookId, false);
                return;
            }

            // If a task is already registered for this path, it is resumed when paused and success
            // is reported, so no second task is created.
            if (DownloadManager.getInstance().hasTask(bookPath)) {
                if (DownloadManager.getInstance().isTaskPaused(bookPath)) {
                    DownloadManager.getInstance().resumeTask(bookPath);
                }
                APP.showToast(APP.getAppContext().getResources().getString(R.string.book_download_complete_tip));
                sendDownloadResult(bookId, true);
                return;
            }

            // A file that once failed to open (its marker file exists) is deleted together with
            // its cache, but only when a network is available. The steps below then treat it as
            // absent and download it again; with no network the old file is kept.
            if (FILE.isExist(bookPath)) {
                if (!FILE.isExist(PATH.getBookNameCheckOpenFail(bookPath))) {
                    // 没有打开失败的标记，不做处理
                } else if (Device.getCurrentNetType() != -1) {
                    // 打开失败过且有网络时，删除文件，重新下载
                    FILE.delete(PATH.getBookCachePathNamePostfix(bookPath));
                    FILE.delete(bookPath);
                }
            }

            // With isCurrent, a file still on disk is opened directly. If APP.canBookOpen rejects
            // it, the call ends without a result message.
            if (isCurrent && FILE.isExist(bookPath)) {
                if (!APP.canBookOpen(bookPath)) {
                    return;
                }
                APP.setCurrBook(bookPath, 3);
                BookBrowserLauncher.sendBookMessage(bookPath);
                return;
            }
            // Storage is checked only once a download may be needed. Each failure shows its own
            // toast and reports failure.
            if (!StorageUtils.isSdCardAvailable()) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.tip_sdcard_error));
                sendDownloadResult(bookId, false);
                return;
            } else if (!StorageUtils.hasEnoughFreeSpace()) {
                APP.showToast(APP.getAppContext().getResources().getString(R.string.storage_not_min_freeSpcae));
                sendDownloadResult(bookId, false);
                return;
            }

            // obj is the bundle carried through tryOpenExistingBook, confirmRedownload, the
            // dialogs and startDownload. jsonClientAddToBookshelfOnly defaults to false when the
            // command lacks it.
            JSONObject obj = new JSONObject();
            obj.put(KEY_BOOK_ID, bookId);
            obj.put(KEY_FILE_PATH, bookPath);
            obj.put(KEY_FEE_URL, feeUrl);
            obj.put(KEY_DOWNLOAD_URL, order.downloadInfo.downloadUrl);
            obj.put(KEY_BOOK_NAME, order.downloadInfo.bookName);
            obj.put("jsonClientAddToBookshelfOnly", data.optBoolean("jsonClientAddToBookshelfOnly", false));

            // True means the book was found as a plain file, a serialized file or a serialized
            // task record, and a shelf insert or a redownload choice took over.
            if (tryOpenExistingBook(bookId, obj)) {
                return;
            }

            // The plain task gets no fee URL, and canResume is true only when the net type equals
            // 3.
            if (noFeeTask) {
                boolean canResume = Device.getCurrentNetType() == 3;
                DownloadManager.getInstance().createTask(bookId, bookPath, 0, order.downloadInfo.downloadUrl, canResume, null);
            } else {
                // The value returned by createPaidTask is used to query the task state. The
                // opening progress is shown only when that task is neither running nor waiting.
                String action_temp = DownloadManager.getInstance().createPaidTask(bookId, bookPath, 0, feeUrl, order.downloadInfo.downloadUrl, null);
                if (!DownloadManager.getInstance().isTaskRunning(action_temp)
                        && !DownloadManager.getInstance().isTaskWaiting(action_temp)) {
                    DownloadManager.showProgress(APP.getAppContext().getResources().getString(R.string.opening_tip), bookPath);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("json", "download error");
        }
    }

    /**
     * 发送下载结果
     *
     * @param bookId 图书ID
     * @param isSuccess 是否成功
     */
    public static void sendDownloadResult(int bookId, boolean isSuccess) {
        // Success and failure differ only in the what code (920006 or 920007), and arg1 carries
        // the book id.
        Message message = Message.obtain();
        message.what = isSuccess ? 920006 : 920007;
        message.arg1 = bookId;
        APP.sendMessage(message);
    }

    /**
     * 处理除当前图书外的所有命令
     *
     * @param data 命令数据
     */
    public void handleCommandsExceptCurrent(JSONObject data) {
        // Each element goes to WebActionHelper.webHandler, not to this instance, with isCurrent
        // false. The try wraps the whole loop, so an exception on one element skips all later
        // ones.
        try {
            JSONArray commands = data.optJSONArray("commands");
            String currBookId = data.optString("currentBookId");
            for (int i = 0; i < commands.length(); i++) {
                JSONObject tmpObj = commands.optJSONObject(i);

                // 不处理当前书
                String bookId = tmpObj.optJSONObject("Data").optJSONObject("DownloadInfo").optString("FileId");
                // Ids are compared as strings taken from Data.DownloadInfo.FileId, so "12" matches
                // only "12".
                if (currBookId.equals(bookId))
                    continue;

                WebActionHelper.webHandler.handleDownload(tmpObj, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("json", "download error");
        }
    }

    /**
     * 处理所有命令
     *
     * @param data 命令数据
     */
    public void handleAllCommands(JSONObject data) {
        try {
            JSONArray commands = data.optJSONArray("commands");
            // Same loop without the current-book filter; an exception on one element also stops
            // the rest.
            for (int i = 0; i < commands.length(); i++) {
                JSONObject tmpObj = commands.optJSONObject(i);
                WebActionHelper.webHandler.handleDownload(tmpObj, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("json", "download error");
        }
    }

    /**
     * 处理下载请求（入口方法）
     *
     * @param data 下载数据
     */
    public void handleDownloadRequest(JSONObject data) {
        // Behaves like handleDownloadNow: isCurrent true and a paid task.
        processDownloadOrder(data, true, false);
    }

    /**
     * 通知下载状态
     *
     * @param webview WebView
     * @param action 动作
     * @param bundle 数据包
     */
    public void notifyDownloadStatus(CustomWebView webview, String action, Bundle bundle) {
        // A missing or zero bookid, or an empty action, sends nothing to the page.
        int bookId = bundle.getInt("bookid", 0);
        if (bookId == 0)
            return;
        if (StringUtil.isEmpty(action))
            return;

        // Each download action maps to one status string passed to the page's download_book_status
        // function. Nothing is sent unless the view has download JS enabled, and unknown actions
        // are ignored.
        if (webview != null && webview.isEnableDownloadBookJS()) {
            if (action.equals("com.torbedor.iReader.download.Cancel")) {
                if (webview != null)
                    webview.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":\"download_cancel\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Wait")) {
                if (webview != null)
                    webview.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":\"download_wait\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Start")) {
                if (webview != null)
                    webview.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":\"download_start\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Pause")) {
                if (webview != null)
                    webview.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":\"download_pause\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Error")) {
                webview.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":\"download_error\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Finish")) {
                if (webview != null)
                    webview.loadUrl("javascript:download_book_status(" + bookId + ",'{\"status\":\"download_finish\"}')");
            } else if (action.equals("com.torbedor.iReader.download.Change")) {
                // The percent is sent as a string; for example, 0.5 becomes "0.5".
                float compalte = bundle.getFloat("percent", 0);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("status", "download_change");
                    jsonObj.put("data", String.valueOf(compalte));
                } catch (Exception e) {
                    return;
                }

                // 进度通知至少间隔 500 毫秒
                long currentTime = SystemClock.uptimeMillis();
                // WebActionHelper.lastTime is static, so this throttle spans every book and view.
                // With lastTime at 1000, an update at 1500 is dropped, and one at 1501 is sent and
                // becomes the new lastTime.
                if (currentTime <= WebActionHelper.lastTime + 500)
                    return;

                WebActionHelper.lastTime = currentTime;
                if (webview != null)
                    webview.loadUrl("javascript:download_book_status(" + bookId + ",'" + jsonObj.toString() + "')");
            }
        }
    }

    // ==================== 下载相关辅助方法 ====================

    /**
     * 确认重新下载
     */
    private void confirmRedownload(JSONObject obj, String epubPath) {
        // With no fee URL while ActivityFee is current, the chapter-pack dialog is shown and
        // FeeDialogListener handles it. With a fee URL, the paid download starts at once without
        // deleting existing files. Otherwise the redownload dialog lets RedownloadDialogListener
        // either redownload or shelve the existing copy. In both dialog cases obj comes back as
        // the listener's event object.
        String feeUrl = obj.optString(KEY_FEE_URL, "");
        if (StringUtil.isEmptyOrNull(feeUrl) && APP.getCurrActivity() instanceof ActivityFee) {
            APP.showDialog(APP.getString(R.string.download_book),
                    APP.getString(R.string.down_chap2Pack),
                    new FeeDialogListener(this),
                    obj);
        } else if (!StringUtil.isEmptyOrNull(feeUrl)) {
            // 直接下载
            this.startDownload(obj, false);
        } else {
            APP.showDialog(APP.getString(R.string.re_download),
                    APP.getString(R.string.redown_exist_book),
                    new RedownloadDialogListener(this, epubPath, obj),
                    obj);
        }
    }

    /**
     * 清理书籍文件
     */
    public static void cleanupBook(int bookId, String filePath) {
        // A non-positive id, or a path with no file name, does nothing.
        if (bookId <= 0 || StringUtil.isEmpty(filePath))
            return;
        String name = FILE.getName(filePath);
        if (StringUtil.isEmpty(name))
            return;

        String extension = FILE.getExt(name);
        String serializedEpubPath = "";
        boolean hasSerializedInTasks = false;
        if (!StringUtil.isEmpty(extension)) {
            // The serialized copy sits in the book's serialized directory, under the same name
            // with its extension text replaced by zyepub.
            name = name.replace(extension, "zyepub");
            serializedEpubPath = PATH.getSerializedEpubBookDir(bookId) + name;
            // 是否存在序列化图书任务记录
            hasSerializedInTasks = ReadOrderManager.getInstance().getTaskConfig().isTaskExist(serializedEpubPath);
        }
        // 先获取路径再删除数据库
        BookItem book = DBAdapter.getInstance().queryBook(filePath, String.valueOf(bookId));
        // The database row's file replaces the given path unless the row's type is 24.
        if (book != null && book.mType != 24
                && TextUtils.equals(filePath, book.mFile) == false)
            filePath = book.mFile;

        // Deletion runs if any of the plain file, the serialized file or a serialized task record
        // exists. The serialized form wins when several are present, and any exception is
        // swallowed.
        if (FILE.isExist(filePath) || FILE.isExist(serializedEpubPath) || hasSerializedInTasks) {
            // 删除书籍
            try {
                boolean isSerialized = FILE.isExist(serializedEpubPath) || hasSerializedInTasks;
                deleteBookFiles(isSerialized, bookId, isSerialized ? serializedEpubPath : filePath);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 删除书籍文件
     */
    static void deleteBookFiles(boolean isSerializedEpub, int bookId, String filePathName) {
        // The serialized branch removes the download task first. It then deletes either the whole
        // serialized directory (when there is no DB row) or the book through BaseBook.deleteBook2,
        // and finally removes the task record. An empty path removes only the download task. The
        // plain branch deletes the file, its cache file and its DB row.
        if (isSerializedEpub) {
            // 删除序列化图书下载任务
            SerializedEpubHelper.removeDownloadTask(bookId);
            if (!StringUtil.isEmpty(filePathName)) {
                BookItem bookItem = DBAdapter.getInstance().queryBook(filePathName);
                if (bookItem == null) {
                    // 数据库中没有记录时删除整个序列化图书目录
                    FILE.deleteDirectorySafe(new File(PATH.getSerializedEpubBookDir(bookId)));
                } else {
                    BaseBook.deleteBook2(bookItem);
                }
                // 移除序列化后任务相关记录
                ReadOrderManager.getInstance().getTaskConfig().removeTask(filePathName);
            }
        } else {
            FILE.delete(filePathName);
            FILE.delete(PATH.getBookCachePathNamePostfix(filePathName));
            DBAdapter.getInstance().deleteBook(filePathName);
        }
    }

    /**
     * 开始下载
     */
    final void startDownload(JSONObject obj, boolean clearFirst) {
        // The required keys are read with getString and getInt, so a bundle missing any of them
        // throws and is swallowed, and no task is created.
        if (obj == null)
            return;
        try {
            if (!isPlainFileName(obj.getString(KEY_BOOK_NAME))) {
                return;
            }
            String filePathName = obj.getString(KEY_FILE_PATH);
            int bookId = obj.getInt(KEY_BOOK_ID);
            String feeUrl = obj.getString(KEY_FEE_URL);
            String downloadUrl = obj.getString(KEY_DOWNLOAD_URL);
            // clearFirst deletes the old copy first, using the serialized path when
            // tryOpenExistingBook marked the bundle as serialized.
            if (clearFirst) {
                boolean isSerializedBook = obj.optBoolean(KEY_IS_SERIALIZED_EPUB, false);
                String serializedPath = obj.optString(KEY_SERIALIZED_EPUB_PATH, "");
                deleteBookFiles(isSerializedBook, bookId, isSerializedBook ? serializedPath : filePathName);
            }
            // The save path is rebuilt from the book directory and the name, not taken from
            // filePathName, which may point to a location recorded in the database.
            String bookNameSavePathName = PATH.getBookDir() + obj.getString(KEY_BOOK_NAME);
            DownloadManager.getInstance().createPaidTask(bookId, bookNameSavePathName, 0, feeUrl, downloadUrl, null);

            // Sent only after the task is created, telling the app a book was added.
            Message msg = Message.obtain();
            msg.what = MSG.MSG_SENDBOOK_ADD_BOOK;
            APP.sendMessage(msg);
        } catch (Throwable e) {
        }
    }

    /**
     * 判断是否为不含目录部分的文件名
     */
    private static boolean isPlainFileName(String name) {
        // new File(name).getName() equals name only when name has no directory part. "." and ".."
        // pass that test, so they are rejected separately. Example: "book.epub" passes;
        // "dir/book.epub" and ".." fail.
        return name != null && new File(name).getName().equals(name)
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * 尝试打开已存在的书籍
     *
     * @param bookId 图书ID
     * @param obj 图书数据
     * @return 是否已处理
     */
    private boolean tryOpenExistingBook(int bookId, JSONObject obj) {
        // Returns false for a null bundle, a non-positive id, an empty name, or when a later step
        // throws, so the caller goes on to create a task.
        if (obj != null && bookId > 0) {
            String name = obj.optString(KEY_BOOK_NAME);
            if (StringUtil.isEmpty(name)) {
                return false;
            }
            String extension = FILE.getExt(name);
            String serializedEpubPath = "";
            boolean hasSerializedInTasks = false;
            if (!StringUtil.isEmpty(extension)) {
                name = name.replace(extension, "zyepub");
                serializedEpubPath = PATH.getSerializedEpubBookDir(bookId) + name;
                // 存在序列化图书下载信息
                hasSerializedInTasks = ReadOrderManager.getInstance().getTaskConfig().isTaskExist(serializedEpubPath);
            }
            // 先获取路径再删除数据库
            String mFilePathName = obj.optString(KEY_FILE_PATH);
            BookItem book = DBAdapter.getInstance().queryBook(mFilePathName, String.valueOf(bookId));
            // When the database records this book under another file and the row's type isn't 24,
            // that file replaces the bundle's path. A later deletion then acts on that file.
            if (book != null && book.mType != 24 && TextUtils.equals(mFilePathName, book.mFile) == false) {
                mFilePathName = book.mFile;
                try {
                    obj.put(KEY_FILE_PATH, mFilePathName);
                } catch (Exception e) {
                    if (e != null)
                        e.printStackTrace();
                }
            }
            if (FILE.isExist(mFilePathName) || FILE.isExist(serializedEpubPath) || hasSerializedInTasks) {
                try {
                    // Add-to-shelf-only requests shelve the existing copy without asking,
                    // preferring the plain file over the serialized one.
                    if (obj.optBoolean("jsonClientAddToBookshelfOnly", false)) {
                        addBookToShelf(bookId, FILE.isExist(mFilePathName) ? mFilePathName : serializedEpubPath, obj.optString(KEY_DOWNLOAD_URL, ""), 0);
                    } else {
                        // Marks the bundle as serialized, so a confirmed redownload deletes the
                        // serialized copy instead of the plain file.
                        if (FILE.isExist(serializedEpubPath) || hasSerializedInTasks) {
                            obj.put(KEY_SERIALIZED_EPUB_PATH, serializedEpubPath);
                            obj.put(KEY_IS_SERIALIZED_EPUB, true);
                        }
                        confirmRedownload(obj, serializedEpubPath);
                    }
                    return true;
                } catch (Exception e) {
                    if (e != null)
                        e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 添加书籍到书架
     *
     * @param bookId 图书ID
     * @param filePathName 文件路径名
     * @param downloadUrl 下载URL
     * @param downloadStatus 下载状态
     */
    private void addBookToShelf(int bookId, String filePathName, String downloadUrl, int downloadStatus) {
        // An id already in the database counts as success and is not inserted again.
        if (DBAdapter.getInstance().queryBookIDIsExist(bookId)) {
            sendDownloadResult(bookId, true);
            return;
        }
        BookItem book = new BookItem();
        book.mName = FILE.getNameNoPostfix(filePathName);
        book.mBookID = bookId;
        book.mFile = filePathName;
        book.mDownUrl = downloadUrl;
        book.mReadTime = System.currentTimeMillis();
        // The type comes from the file extension, and the cover path from that type and the id.
        // The book is filed under the shelf's current class.
        book.mType = LocalFile.getTypeFromExtension(FILE.getExt(filePathName));
        book.mCoverPath = PATH.getCoverPathName(book.mType, bookId);
        book.mDownStatus = downloadStatus;
        book.mDownTotalSize = 0;
        book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
        long id = DBAdapter.getInstance().insertBook(book);
        // Only a negative insert id is reported as failure; zero counts as success here.
        if (id >= 0) {
            APP.showToast(FILE.getNameNoPostfix(filePathName) + UiStrings.addBookshelfSucc);
            sendDownloadResult(bookId, true);
        } else {
            sendDownloadResult(bookId, false);
        }
    }
}
