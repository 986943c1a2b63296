package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.BookBrowserLauncher;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Entrance.WeixinSchemeHandler;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.apk.ApkAutoDownloader;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.thirdplatform.push.PushFileInfo;
import com.torbedor.iReader.thirdplatform.push.PushMessage;
import com.torbedor.iReader.thirdplatform.push.PushUtils;
import com.torbedor.iReader.tools.ApkInstaller;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import app.bookshelf.model.LocalFile;
import app.recharge.DownloadTaskFactory;
import bookdownload.DownloadItem;
import app.startup2.SchemeRouter;
import chapterupdate.ChapterUpdateChecker;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShelfJumpHelper {

    public static final int ACTION_OPEN_BOOK = 1;
    public static final int ACTION_OPEN_URL = 2;


    public static final int ACTION_START_PLUGIN = 100;
    public static final int ACTION_START_DOWNLOAD = 101;
    public static final int ACTION_BROWSE = 102;
    public static final int ACTION_OPEN_CATALOG = 103;
    public static final int ACTION_OPEN_SETTINGS = 104;
    public static final int ACTION_UNSUPPORTED = 105;

    private static final void handleBookPush(Activity act, ArrayList<DownloadItem> list) {
    }

    /**
     * Returns true only when the clipboard holds a third_part_jump payload that was handed to the
     * scheme handler. Before privacy confirmation it returns false without reading the clipboard.
     * A failure such as a non-String CharSequence, bad Base64, non-JSON text or a missing Data
     * object (optJSONObject then returns null) is caught and yields false.
     */
    public static final boolean jumpFromClipboard(Context context) {
        if (!ActivityChecker.isPrivacyConfirmed()) {
            return false;
        }
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = cmb.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                String u = (String) data.getItemAt(0).getText();
                String realData = new String(Base64.decode(u, Base64.DEFAULT));
                LOG.E("Chw", "jumpClipboard " + realData);
                JSONObject root = new JSONObject(realData);
                String action = root.optString("Action");
                String data_json = root.optJSONObject("Data").optString("OpenType");
                if ("third_part_jump".equals(action)) {
                    // The clip is cleared as soon as the action matches, before the once check, so
                    // a payload is used up even when the jump is not taken.
                    cmb.setPrimaryClip(ClipData.newPlainText("label", ""));
                    // HAS_STARTED_APP defaults to true when unset, so a once payload is followed
                    // only if that flag was stored as false.
                    if ("once".equals(data_json) && SPHelper.getInstance().getBoolean("HAS_STARTED_APP", true)) {
                        return false;
                    }
                    Intent intent = new Intent();
                    // The still-encoded clip text, not the decoded JSON, is appended to the scheme
                    // URI.
                    intent.setData(Uri.parse("zhangyueireaderpro://" + u));
                    WeixinSchemeHandler.handleSchemeIntent(null, intent);
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static final void dispatchIntent(Activity act, Intent intent) {
        try {
            Uri uri = intent.getData();
            Bundle extras = intent.getExtras();
            if (uri == null) {
                return;
            }
            String dataPath = uri.toString();
            if (StringUtil.isEmpty(dataPath)) {
                return;
            }
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && SchemeRouter.isSupportedScheme(scheme)) {
                SchemeRouter.route(uri);
            } else if (dataPath.startsWith("local://CheckUpdateOnline")) {
                resetPushState();
            } else if (dataPath.startsWith("local://SoftUpdateCheck")) {
                checkSoftUpdate(act);
            } else if (dataPath.startsWith("local://SoftDown")) {
                downloadApk(act, DownloadTaskFactory.fromBundle(extras));
            } else if (dataPath.startsWith("local://SoftPage")) {
                String marketUrl = extras.getString("URL");
                if (StringUtil.isBlank(marketUrl)) {
                    // A blank URL extra falls back to the market URL.
                    marketUrl = URL.URL_MARKET;
                }
                openMarketUrl(act, marketUrl);
            } else if (dataPath.toLowerCase().startsWith("http")) {
                openWebUrl(act, dataPath);
            } else if (dataPath.toLowerCase().startsWith("three://push/getui")) {
                if (extras != null) {
                    try {
                        String dStr = extras.getString("data");
                        JSONObject jsonObject = new JSONObject(dStr);
                        String url = jsonObject.optString("url");
                        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                            url = URL.replaceUrlParam(url, "pk", "client_push_umeng");
                            jsonObject.put("url", url);
                            extras.putString("data", jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BEvent.event("push01");
                }
                handlePushBundle(act, extras);
            } else if (dataPath.toLowerCase().startsWith("splash://url")) {
                handlePushBundle(act, extras);
            } else if (dataPath.startsWith("local://LBS")) {
                // The LBS page opens only when NaviIndex is present, and the Url extra is passed
                // as the search label.
                if (extras != null && extras.containsKey("NaviIndex")) {
                    int naviIndex = extras.getInt("NaviIndex", 0);
                    String url = extras.getString("Url");
                    ShelfJumpHelper.openLbsPage(act, url, naviIndex);
                }
            } else if (dataPath.toLowerCase().startsWith("androidzhangyueireader")) {
                WeixinSchemeHandler.handleAppIntent(intent);
            } else if (dataPath.toLowerCase().startsWith("zhangyueireaderpro")) {
                WeixinSchemeHandler.handleSchemeIntent(null, intent);
            } else if (dataPath.toLowerCase().startsWith("local://download/notification")) {
                startPluginDownload(act);
            } else if (dataPath.startsWith("splash://welcome")) {
                dispatchActionCode(act, extras);
            } else {
                // For everything else, a file URI gives its path directly and a content URI is
                // copied into the sdcard cache. If that leaves no path, the URI is tried with
                // parseUriFile and then against the FileProvider root.
                String bookPath = "";
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    bookPath = uri.getPath();
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    bookPath = Util.parseAndCopyUriFile(act, uri, PATH.getSdcardCache());
                }
                if (TextUtils.isEmpty(bookPath)) {
                    bookPath = Util.parseUriFile(act, uri);
                    if (TextUtils.isEmpty(bookPath)) {
                        bookPath = Util.parseUriByFileProviderRoot(uri);
                    }
                }
                ShelfJumpHelper.openLocalFile(act, bookPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty paths and files that do not exist are ignored. Otherwise the reader activity is
     * started for a result with request code 6.
     */
    private static final void openLocalFile(Activity act, String path) {

        if (StringUtil.isEmpty(path))
            return;

        if (FILE.isExist(path)) {
            BookBrowserLauncher.startClassForResult(act, new LocalFile(new File(path)).getAbsolutePath(), 6, Activity_BookBrowser_TXT.class);
        }
    }

    public static final boolean isJumpIntent(Intent intent) {
        if ((intent == null) || intent.getDataString() == null) {
            return false;
        }
        Uri uri = intent.getData();
        String dataString = intent.getDataString();
        if (uri.getScheme() != null && SchemeRouter.isSupportedScheme(uri.getScheme())) {
            return true;
        }
        if (dataString.toLowerCase().startsWith("three://push/getui")) {
            return true;
        }
        if (dataString.toLowerCase().startsWith("splash://url")) {
            return true;
        }
        return false;
    }

    /**
     * Integer.valueOf throws on a missing or non-numeric action, and a JSONException from bad data
     * propagates too; both end in dispatchIntent's catch. Codes 2 and 8 read url from a nested
     * data object, as in {"data":{"url":"..."}}. Code 5 reads a top-level url, and code 1 extracts
     * it through PushUtils.parseUrl. Unknown codes do nothing.
     */
    private static final void handlePushBundle(Activity act, Bundle bundle)
            throws JSONException {
        String actionCode = bundle.getString("action");
        String data = bundle.getString("data");
        boolean goBookShelf = bundle.getBoolean("needStartBookShelf");
        switch (Integer.valueOf(actionCode)) {
            case 4:
                handleBookPush(act, DownloadTaskFactory.parseBooks(data));
                break;
            case 3:
                dispatchPushMessage(act, data);
                break;
            case 2:
                String linkUrl = new JSONObject(data).optJSONObject("data")
                        .optString("url", "");
                if (!StringUtil.isEmpty(linkUrl)) {
                    OnlineLauncher.openPluginOrWebOnUiThread(act, linkUrl, goBookShelf, false, 0);
                }
                break;
            case 5:
                String url = new JSONObject(data).optString("url", "");
                openMarketUrl(act, url);
                break;
            case 1:
                String link_url = PushUtils.parseUrl(data);
                openExternalLink(act, link_url);
                break;
            case 8:
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject != null) {
                    JSONObject pushdata = jsonObject.optJSONObject("data");
                    if (pushdata != null) {
                        String pushurl = pushdata.optString("url", "");
                        if (!"".equals(pushurl)) {
                            OnlineLauncher.openWebOnUiThread(act, pushurl, false);
                        }
                    }

                }
                break;

            default:
                break;
        }
    }

    private final static void handlePushType6(Activity act) {
    }

    /**
     * Reads the same action, data and needStartBookShelf keys as handlePushBundle but maps them
     * through the ACTION_ constants. Both URL codes read url at the top level of data, so
     * {"url":"..."} is expected here, and an empty url opens nothing. Action parsing errors go to
     * the caller.
     */
    private static final void dispatchActionCode(Activity act, Bundle bundle)
            throws JSONException {
        String actionCode = bundle.getString("action");
        String data = bundle.getString("data");
        boolean goBookShelf = bundle.getBoolean("needStartBookShelf");

        switch (Integer.valueOf(actionCode)) {
            case ACTION_OPEN_BOOK:
                String bookURL = new JSONObject(data).optString("url", "");
                if (!StringUtil.isEmpty(bookURL)) {
                    openExternalLink(act, bookURL);
                }
                break;
            case ACTION_OPEN_URL:
                String linkUrl = new JSONObject(data).optString("url", "");
                if (!StringUtil.isEmpty(linkUrl)) {
                    OnlineLauncher.openPluginOrWebOnUiThread(act, linkUrl, goBookShelf, false, 0);
                }
                break;
            case ACTION_START_PLUGIN:
                startPlugin(act);
                break;
            case ACTION_START_DOWNLOAD:
                handlePushType7(act);
                break;
            case ACTION_BROWSE:
                handlePushType9(act);
                break;
            case ACTION_OPEN_CATALOG:
                showNotSupported(act);
                break;
            case ACTION_OPEN_SETTINGS:
                handleActionCode104(act);
                break;
            case ACTION_UNSUPPORTED:
                handleActionCode105(act);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the same not-supported toast as showNotSupported.
     */
    public static void showNotSupportedForFragment(Fragment f) {
        APP.showToast(R.string.not_support_common);
    }

    private final static void handlePushType7(Activity act) {
    }

    private final static void handlePushType9(Activity act) {
    }

    private static final void handleActionCode104(Activity act) {
    }

    public static final void handleActionCode105(Activity act) {
    }

    /**
     * Returns null for empty input, and otherwise the DownloadItems that pass isValid. The keys
     * id, name, url, fileName, bookCatalog and its data object are required: getString and
     * getJSONObject throw JSONException when one is missing, which aborts the whole list. id must
     * be a numeric string such as "12". Type, genre and order use opt getters and default to 0 or
     * empty.
     */
    public static final ArrayList<DownloadItem> parseBookList(String data) throws JSONException {
        if (StringUtil.isEmpty(data))
            return null;

        JSONArray dataArray = new JSONArray(data);

        ArrayList<DownloadItem> list = new ArrayList<>();
        final int N = dataArray.length();
        DownloadItem apk = null;
        JSONObject jb = null;
        for (int i = 0; i < N; i++) {
            jb = dataArray.getJSONObject(i);
            if (jb != null) {
                apk = new DownloadItem();
                apk.id = Integer.parseInt(jb.getString("id"));
                apk.name = jb.getString("name");
                apk.url = jb.getString("url");
                apk.fileName = jb.getString("fileName");
                JSONObject chapterJsonObject = jb.getJSONObject("bookCatalog");
                if (chapterJsonObject != null) {
                    apk.type = chapterJsonObject.optInt("type");
                    JSONObject jsonData = chapterJsonObject.getJSONObject("data");
                    if (jsonData != null) {
                        apk.genreId = jsonData.optInt("genreId");
                        apk.genreName = jsonData.optString("genreName");
                        apk.orderId = jsonData.optInt("orderId");
                    }
                }

                // An item that fails isValid is dropped rather than failing the parse.
                if (apk.isValid()) {
                    list.add(apk);
                }
            }
		}

		return list;
	}

    private final static void handleBookListPush(final Activity act, final int autoDown, final ArrayList<PushFileInfo> list) {
    }

    private final static void openLbsPage(Activity act, String searchLabel, int naviIndex) {
    }

    private final static void openExternalLink(Activity act, String url) {
        ApkInstaller.openLink(act, url);
    }

    /**
     * An empty URL falls back to the market URL, so push code 5 with no url still opens the market
     * page.
     */
    private final static void openMarketUrl(Activity act, String url) {
        if (StringUtil.isEmpty(url)) {
            url = URL.URL_MARKET;
        }
        OnlineLauncher.openWebOnUiThread(act, url, true);
    }

    private final static void openWebUrl(Activity act, String url) {
        OnlineLauncher.startOnlineFromActivity(act, url);
    }

    private final static void resetPushState() {
        SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", "");
        SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", 0);
        ChapterUpdateChecker.getInstance().setTingEnabled(false);
        ChapterUpdateChecker.getInstance().checkUpdates();
    }

    private final static void startPlugin(Activity act) {
        Plugin.startPlugin(act, null);
    }

    private final static void startPluginDownload(Activity act) {
        Plugin.startDownload(act, null);
    }

    private final static void checkSoftUpdate(Activity act) {
        SoftUpdateManager.checkForUpdate();
    }

    private final static void finishActivity(Activity act) {
        act.finish();
    }


    public static final void showNotSupported(Activity act) {
        APP.showToast(R.string.not_support_common);
    }

    private final static void downloadApk(Activity act, DownloadTask downTask) {
        ApkAutoDownloader.download(act, downTask);
    }

    /**
     * Returns null for empty data. type defaults to -1 and auto to 0 when absent or empty, but a
     * non-numeric value throws NumberFormatException. A missing books array gives an empty list.
     */
    public static final PushMessage parsePushMessage(String data) throws JSONException {
        if (StringUtil.isEmpty(data))
            return null;

        final PushMessage msg = new PushMessage();

        JSONObject jsonData = new JSONObject(data);
        String type = jsonData.optString("type", "-1");
        String auto = jsonData.optString("auto", "0");
        final int autoDown = StringUtil.isEmpty(auto) ? 0 : Integer.parseInt(auto);
        final int pushType = StringUtil.isEmpty(type) ? -1 : Integer.parseInt(type);
        final JSONArray booksArray = jsonData.optJSONArray("books");
        final int N = (booksArray == null ? 0 : booksArray.length());

        final ArrayList<PushFileInfo> list = new ArrayList<>();
        JSONObject jf = null;
        PushFileInfo f = null;
        for (int i = 0; i < N; i++) {
            f = new PushFileInfo();

            jf = booksArray.optJSONObject(i);
            f.name = jf.optString("name", "");
            // The string id must be numeric; for types other than 3 it is replaced below.
            f.id = Integer.valueOf(jf.optString("id", "0"));
            // Type 3 entries read only name, id and chapterName. All other types read the download
            // fields and the catalog genre data.
            if (pushType == 3) {
                f.updateInfo = jf.optString("chapterName", "");
            } else {
                f.url = jf.optString("url", "");
                f.fileName = jf.optString("fileName", "");
                f.updateInfo = jf.optString("updateinfo", "");
                // Here the id comes from the url's bid parameter, and the integer id field is used
                // only when that gives 0. Example: url "x?a=1&bid=42&c=2" gives 42.
                f.id = parseBookIdFromUrl(f.url);

                JSONObject jsonObject = jf.optJSONObject("bookCatalog");
                if (jsonObject != null) {
                    JSONObject jsonData2 = jsonObject.optJSONObject("data");
                    f.type = jsonObject.optInt("type");
                    if (jsonData2 != null) {
                        f.genreName = jsonData2.optString("genreName");
                        f.genreId = jsonData2.optInt("genreId");
                        f.orderId = jsonData2.optInt("orderId");
                    }
                }

                if (f.id == 0) {
                    f.id = jf.optInt("id", 0);
                }
            }
            list.add(f);
        }

        msg.autoDownload = autoDown;
        msg.pushType = pushType;
        msg.books = list;

        return msg;
    }

    /**
     * Switches on the type parsed from data, a numbering separate from the bundle action codes.
     * For example, type 3 resets push state and rechecks chapter updates, type 2 checks for a
     * software update, and unknown types do nothing.
     */
    private static final void dispatchPushMessage(Activity act, String data) throws JSONException {
        final PushMessage msg = parsePushMessage(data);

        switch (msg.pushType) {
            case 3:
                resetPushState();
                break;
            case 4:
                handleBookListPush(act, msg.autoDownload, msg.books);
                break;
            case 2:
                checkSoftUpdate(act);
                break;
            case 5:
                startPlugin(act);
                break;
            case 6:
                handlePushType6(act);
                break;
            case 7:
                handlePushType7(act);
                break;
            case 8:
                showNotSupported(act);
                break;
            case 9:
                handlePushType9(act);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the integer between "&bid=" and the next '&', or else 0. For example,
     * "x?a=1&bid=42&c=2" gives 42 and "x?a=1&bid=42" gives 0 because no '&' follows.
     * "x?bid=42&c=2" gives 0 because the key needs a leading '&', and "&bid=&" gives 0 since
     * andIdx must be positive. A non-numeric value is caught and gives 0.
     */
    private final static int parseBookIdFromUrl(String url) {
        if (TextUtils.isEmpty(url))
            return 0;
        try {
            String key = "&bid=";
            int idx = url.indexOf(key);
            if (idx != -1) {
                int bvalIdx = idx + key.length();
                String bidStr = url.substring(bvalIdx);
                int andIdx = bidStr.indexOf('&');
                if (andIdx > 0) {
                    return Integer.parseInt(bidStr.substring(0, andIdx));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
