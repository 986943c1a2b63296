package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.ui.activity.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import app.download.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class WeixinSchemeHandler {
    public static final String androidScheme = "androidzhangyueireader";
    public static final String proScheme = "zhangyueireaderpro";
    public static final String hybridHost = "hybrid";

    /**
     * Raised when a hybrid author/login link starts the login screen. Other code reads and changes
     * it through the two accessors below.
     */
    private static boolean loginPending = false;

    public static boolean getLoginPending() {
        return loginPending;
    }

    public static void setLoginPending(boolean value) {
        loginPending = value;
    }

    private static void handleWeixinRead(JSONObject data) {
    }

    /**
     * Data either holds a Command whose Data.URL must be fetched first, or is itself the book
     * description. A Command with no Data or an empty URL does nothing. Any exception, including
     * one from a null data, shows the failure toast.
     */
    private static void handleWeixinDownload(JSONObject data) {
        try {
            JSONObject command = data.optJSONObject("Command");
            if (command != null) {
                JSONObject jsonData = command.optJSONObject("Data");
                if (jsonData != null) {
                    String downloadURL = jsonData.optString("URL");
                    if (!StringUtil.isEmpty(downloadURL)) {
                        HttpChannel downloader = new HttpChannel();
                        downloader.setListener(new DownloadEventListener());
                        // The dialog's cancel aborts this request; the response reaches
                        // startDownloadFromJson through DownloadEventListener.
                        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new CancelProgressListener(downloader));
                        downloader.get(URL.appendURLParamNoSign(downloadURL));
                    }
                }
            } else
                startDownloadFromJson(data.toString(), false);
        } catch (Exception e) {
            showDownloadFailed();
        }
    }

    /**
     * An empty or missing url is ignored; otherwise the page opens with the appendURLParamNoSign
     * parameters added.
     */
    private static void handleWeixinOnline(JSONObject data) {
        String url = data.optString("url", "");
        if (!TextUtils.isEmpty(url))
            OnlineLauncher.openUrlWithRightStr(URL.appendURLParamNoSign(url), "");
    }

    /**
     * Hides the progress dialog and asks whether to replace a book that already exists.
     * inBookShelf picks the tip: true for a shelf record, false for a file found only on disk.
     */
    private static void showAddBookDialog(boolean inBookShelf, long id, BookDownloadInfo info) {
        APP.hideProgressDialog();

        int resId = inBookShelf ? R.string.weixin_has_in_bookshelf_tip : R.string.weixin_has_in_local_tip;
        String title = APP.getString(resId);
        DeleteBookListener listener = new DeleteBookListener(info);
        APP.showDialog(APP.getString(R.string.add_book), title, R.array.alert_btn_d, listener, null);

    }

    /**
     * Starts the actual download for a parsed description, either as a posted chapter-pack task or
     * through DownloadManager. DeleteBookListener also calls it after removing an old copy.
     */
    static void downloadBook(BookDownloadInfo info) {

        // fileName must contain a '.', or lastIndexOf gives -1 and substring throws; "novel.epub"
        // becomes the display name "novel".
        String bookName = info.fileName.substring(0, info.fileName.lastIndexOf("."));

        // The packed path leaves the progress dialog up and reports only failure, through
        // ChapPackDownloadCallback.
        if (info.packed) {
            ChapPackFeeInfo chapPackFeeInfo = new ChapPackFeeInfo();
            chapPackFeeInfo.bookName = info.fileName;
            chapPackFeeInfo.bookId = info.fileId;
            chapPackFeeInfo.startIndex = info.chapterId;
            chapPackFeeInfo.downloadURL = info.downloadUrl;
            IreaderApplication.getInstance().post(new ChapPackDownloadTask(chapPackFeeInfo, bookName));
        } else {
            APP.hideProgressDialog();

            String filename = PATH.getBookDir() + info.fileName;

            // An existing task is queued again only when it is not running, so a repeated link
            // neither duplicates nor restarts a download in progress.
            if (DownloadManager.getInstance().hasTask(filename)) {
                if (!DownloadManager.getInstance().isRunning(filename))
                    DownloadManager.getInstance().queueTask(filename);
            } else {
                // New tasks get their URL through appendURLParam, not the NoSign variant this
                // class uses for web pages and command URLs.
                DownloadManager.getInstance().createPaidTask(info.fileId, filename, 0, "", URL.appendURLParam(info.downloadUrl), null);

                // needsDownload is true only when startDownloadFromJson found neither a database
                // record nor a file, so only books new to the shelf trigger the refresh.
                if (info.needsDownload) {
                    // tell the app that a new book was added
                    Message msg = new Message();
                    msg.what = MSG.MSG_BOOKSHELF_CHECK_DATA_CHANGED;
                    APP.sendMessage(msg);
                }
            }

            // This toast appears on every non-packed path, whether a task was created, queued
            // again or left running.
            APP.showToast(bookName + APP.getString(R.string.book_download_complete_tip));
        }
    }

    /**
     * Parses book fields from JSON and picks the next step: a chapter-pack task, a download, or
     * the replace dialog. Every rejection or exception ends in showDownloadFailed.
     */
    static void startDownloadFromJson(String json, boolean isDataJson) {
        try {
            // With isDataJson the text is an HTTP response whose fields sit under Data. A missing
            // Data gives null, the next optString throws, and the catch shows the failure toast.
            JSONObject data = isDataJson ? new JSONObject(json).optJSONObject("Data") : new JSONObject(json);

            BookDownloadInfo info = new BookDownloadInfo();
            // A missing or non-numeric FileId makes Integer.valueOf throw NumberFormatException,
            // which ends in the failure toast.
            info.fileId = Integer.valueOf(data.optString("FileId"));
            info.fileName = data.optString("FileName");
            info.downloadUrl = data.optString("DownloadURL");
            info.chapterId = data.optInt("ChapterId");
            info.version = data.optInt("Version");
            info.drmAuth = data.optBoolean("getDrmAuth", true);

            if (StringUtil.isEmpty(info.downloadUrl)) {
                showDownloadFailed();
                return;
            }

            // Names that resolve outside the book directory, such as "../x.epub", are rejected
            // before any file, database or download work uses them.
            if (!isInsideBookDir(info.fileName)) {
                showDownloadFailed();
                return;
            }

            info.packed = false;
            int fileType = data.optInt("Type");
            // Types 2 and 5 take the chapter-pack route, which skips the shelf and disk checks
            // below.
            info.packed = (fileType == 2 || fileType == 5);
            info.needsDownload = false;

            if (info.packed)
                downloadBook(info);
            else {
                String bookName = PATH.getBookDir() + info.fileName;
                BookItem addBook = DBAdapter.getInstance().queryBook(bookName);

                // A record with mDownStatus 0 gets the shelf dialog, and any other status resumes
                // through downloadBook. With no record, a file already on disk gets the local-file
                // dialog. Otherwise the book is new and is downloaded with needsDownload set.
                if (addBook != null) {
                    if (addBook.mDownStatus == 0)
                        showAddBookDialog(true, addBook.mID, info);
                    else
                        downloadBook(info);
                } else if (FILE.isExist(bookName))
                    showAddBookDialog(false, -1L, info);
                else {
                    info.needsDownload = true;
                    downloadBook(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showDownloadFailed();
        }
    }

    static void showDownloadFailed() {
        APP.hideProgressDialog();
        APP.showToast(APP.getString(R.string.download_fail));
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. With book dir
     * "/sd/books/", "a.epub" gives "/sd/books/a.epub" and passes, while "../a.epub" gives
     * "/sd/a.epub" and fails.
     */
    private static boolean isInsideBookDir(String fileName) {
        try {
            String bookDir = PATH.getBookDir();
            String basePath = new File(bookDir).getCanonicalPath();
            // The trailing separator keeps a sibling such as "/sd/books2/x" from matching the
            // prefix "/sd/books".
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            String targetPath = new File(bookDir + fileName).getCanonicalPath();
            return targetPath.startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Book id from the last successful addBookShelf link; 0 means nothing is pending.
     */
    public static int shelfBookId = 0;

    /**
     * Reports one share_join click when the user opens the book added through a link, then resets
     * shelfBookId. This makes later clicks, or clicks on other books, report nothing.
     */
    public static void reportShelfClick(int bookId, String itemPath) {
        if (shelfBookId > 0 && bookId == shelfBookId) {
            EventMapData data = new EventMapData();
            data.page_type = "bookshelf";
            data.page_name = "书架";
            data.cli_res_type = "share_join";
            data.cli_res_id = String.valueOf(shelfBookId);
            data.cli_res_name = itemPath;
            Util.clickEvent(data);
            shelfBookId = 0;
        }
    }

    /**
     * Handles intents using the androidScheme scheme. Other schemes, empty payloads and any parse
     * error are dropped without feedback, because the catch only prints the stack trace.
     */
    public static void handleAppIntent(Intent intent) {
        try {
            Uri uri = intent.getData();
            String scheme = intent.getScheme();
            if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(WeixinSchemeHandler.androidScheme)) {
                byte[] schemeBytes = Base64.decode(uri.toString().substring((scheme + "://").length()), Base64.DEFAULT);
                String jsonStr = new String(schemeBytes);

                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject json = new JSONObject(jsonStr);
                    String action = json.optString("Action", "");
                    JSONObject data = json.optJSONObject("Data");

                    if (action.equalsIgnoreCase("weixin_read")) {
                        APP.isWeixinOpen = true;
                        handleWeixinRead(data);
                    } else if (action.equalsIgnoreCase("weixin_download")) {
                        handleWeixinDownload(data);
                    } else if (action.equalsIgnoreCase("weixin_online")) {
                        handleWeixinOnline(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles proScheme intents, whose decoded JSON holds a command string under Data, and hybrid
     * links that request an author login. params are passed on to startLoginActivity.
     */
    public static void handleSchemeIntent(CustomWebView webView, Intent intent, Object... params) {
        try {
            Uri uri = intent.getData();
            String scheme = intent.getScheme();
            // uri.toString() runs before the scheme check, so an intent without data throws here,
            // and the catch makes the call do nothing.
            String uriString = uri.toString();
            if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(proScheme)) {
                // Without a WebView, the Data string is parsed again as a command with its own
                // Action and Data and handled here.
                if (webView == null) {
                    byte[] schemeBytes = Base64.decode(uriString.substring((scheme + "://").length()), Base64.DEFAULT);
                    String jsonStr = new String(schemeBytes);
                    if (!StringUtil.isEmpty(jsonStr)) {
                        JSONObject schemeJson = new JSONObject(jsonStr);
                        String command = schemeJson.optString("Data");
                        JSONObject json = new JSONObject(command);
                        String action = json.optString("Action", "");
                        JSONObject data = json.optJSONObject("Data");

                        if (action.equalsIgnoreCase("weixin_read")) {
                            APP.isWeixinOpen = true;
                            handleWeixinRead(data);
                        } else if (action.equalsIgnoreCase("weixin_download")) {
                            handleWeixinDownload(data);
                        } else if (action.equalsIgnoreCase("weixin_online")) {
                            handleWeixinOnline(data);
                        } else if ("addBookShelf".equalsIgnoreCase(action)) {
                            // Only a positive BookId adds anything; BookName is sent only with the
                            // album types.
                            int bookId = data.optInt("BookId", 0);
                            int type = data.optInt("BookType");
                            String albumName = data.optString("BookName");
                            if (bookId > 0) {
                                // album types are added through the plugin with their album data
                                if (type == 27 || type == 26) {
                                    HashMap<String, String> json2 = new HashMap<String, String>();
                                    json2.put("type", String.valueOf(type));
                                    json2.put("albumId", String.valueOf(bookId));
                                    json2.put("albumName", albumName);
                                    PluginRely.add2Bookshelf(json2);
                                } else {
                                    PluginRely.addToBookShelf(bookId);
                                }
                                // Stored so the next shelf click on this book is reported once by
                                // reportShelfClick.
                                shelfBookId = bookId;
                            }
                        } else {
                            // Any other action goes as raw command text to a new JavascriptAction.
                            JavascriptAction javascriptAction = new JavascriptAction();
                            javascriptAction.do_command(command);
                        }
                    }
                } else {
                    // With a WebView, every command goes to that view's own JavascriptAction,
                    // whatever its Action is.
                    byte[] schemeBytes = Base64.decode(uriString.substring((scheme + "://").length()), Base64.DEFAULT);
                    String jsonStr = new String(schemeBytes);
                    if (!StringUtil.isEmpty(jsonStr)) {
                        JSONObject schemeJson = new JSONObject(jsonStr);
                        String command = schemeJson.optString("Data");
                        JavascriptAction javasciptAction = webView.getJavascriptAction();
                        javasciptAction.do_command(command);
                    }
                }
            } else if (uriString.toLowerCase().contains(hybridHost)) {
                // The path lies between "hybrid/" and the first '?': ".../hybrid/author/login?x=1"
                // gives "author/login". A link without '?' makes substring throw, and the catch
                // drops it.
                String path = uriString.substring(uriString.indexOf(hybridHost) + (hybridHost + "/").length(), uriString.indexOf("?"));
                if (TextUtils.equals(path, "author/login")) {
                    loginPending = true;
                    startLoginActivity(webView, uriString, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the login screen for a result from the WebView's activity, or from the current
     * activity when there is none.
     */
    private static void startLoginActivity(CustomWebView webView, String uri, Object... params) {
        Activity curr = null;
        if ((webView != null) && (webView.getContext() instanceof Activity)) {
            curr = (Activity) webView.getContext();
        } else {
            curr = APP.getCurrActivity();
        }

        // A child activity embedded in a parent is replaced by that parent, which starts the login
        // screen and receives its result.
        if (curr.getParent() != null) {
            curr = curr.getParent();
        }

        Intent intent = new Intent(curr, LoginActivity.class);
        intent.putExtra("data", uri);
        // With no params LauncherBy is JSAuthor. When the first param is the same reference as
        // LoginEntrance.ORDER it is ORDER. Any other first param adds no LauncherBy extra.
        if (params == null || params.length < 1) {
            intent.putExtra("LauncherBy", LoginEntrance.JSAuthor);
        } else if (params[0] == LoginEntrance.ORDER) {
            intent.putExtra("LauncherBy", LoginEntrance.ORDER);
        }
        curr.startActivityForResult(intent, CODE.CODE_LOGIN_ACTIVITY_NEW);
        Util.overridePendingTransition(curr, R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * Book fields parsed by startDownloadFromJson and carried to downloadBook and
     * DeleteBookListener. packed picks the chapter-pack route, and needsDownload marks a book new
     * to the shelf.
     */
    static class BookDownloadInfo {
        public int fileId;
        public String fileName;
        public String downloadUrl;
        public int chapterId;
        public int version;
        public boolean drmAuth;
        public boolean packed;
        public boolean needsDownload;
    }

}
