/*
 * Dispatches deep-link URIs by exact path to four actions: open a web URL, show a book detail
 * page, add a book to the shelf, or open a book for reading. Each action reads the same tracking
 * query parameters (traceid, from, pageid) and appends them to the target URL where there is one.
 * It then logs a behavior event that includes a scheme version read from another package's
 * manifest meta-data. Other paths are ignored, as are URIs with no path.
 */
package app.startup2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;
import java.util.List;

public class SchemeRouter {

    private static final String PATH_SHOW_DETAIL = "/showdetail";
    private static final String PATH_READ_BOOK = "/readbook";
    private static final String PATH_DOWNLOAD_BOOK = "/downloadbook";
    private static final String PATH_OPEN_URL = "/openurl";

    public static final String PARAM_URL = "url";
    public static final String PARAM_BOOK_ID = "bookid";
    private static final String PARAM_PVER = "pver";
    private static final String PARAM_FROM = "from";
    private static final String PARAM_TRACE_ID = "traceid";
    private static final String PARAM_PAGE_ID = "pageid";
    public static final String PARAM_CLOSE_BACK = "closeback";
    public static final String PARAM_BACK_FROM = "backfrom";

    public static final String[] SUPPORTED_SCHEMES = {"ireader"};

    /**
     * Paths are compared exactly, including the leading slash, so a trailing slash or different
     * casing leads to no action.
     */
    public static void route(Uri uri){
        String path = uri.getPath();
        if(TextUtils.isEmpty(path)){
            return;
        }
        if(path.equals(PATH_OPEN_URL)){
            openUrl(uri);
        }else if(path.equals(PATH_SHOW_DETAIL)){
            showBookDetail(uri);
        }else if(path.equals(PATH_DOWNLOAD_BOOK)){
            downloadBook(uri);
        }else if(path.equals(PATH_READ_BOOK)){
            readBook(uri);
        }
    }

    private static void showBookDetail(Uri uri) {
        String id = uri.getQueryParameter(PARAM_BOOK_ID);
        String traceId = uri.getQueryParameter(PARAM_TRACE_ID);
        String from = uri.getQueryParameter(PARAM_FROM);
        String pageId = uri.getQueryParameter(PARAM_PAGE_ID);
        // getBooleanQueryParameter yields false when the parameter is absent or set to "false" or
        // "0", and true for any other value, so closeback=1 enables it.
        boolean closeWeb = uri.getBooleanQueryParameter(PARAM_CLOSE_BACK, false);
        boolean backStore = uri.getBooleanQueryParameter(PARAM_BACK_FROM, false);
        // Without a book id, nothing is opened and no event is logged.
        if (!TextUtils.isEmpty(id)) {
            String url = "ireaderpro://native/bookstore/book_detail?bookId=" + id;
            String openUrl = appendTrackParams(traceId, from, pageId, url);
            OnlineLauncher.openUrlWithOptions(openUrl, closeWeb, backStore, from, false);
            HashMap<String, String> map = new HashMap<>();
            map.put("bookid", id);
            map.put("traceId", traceId);
            map.put("from", from);
            map.put("pageid", pageId);
            map.put("schemeVersion", getSchemeVersion());
            BEvent.event("scm_detail", map);
        }
    }

    private static void openUrl(Uri uri){
        String url = uri.getQueryParameter(PARAM_URL);
        // The url parameter is decoded again after getQueryParameter's own decoding, so a target
        // that was encoded twice in the link arrives in its plain form.
        url = Uri.decode(url);
        String traceId = uri.getQueryParameter(PARAM_TRACE_ID);
        String from = uri.getQueryParameter(PARAM_FROM);
        String pageId = uri.getQueryParameter(PARAM_PAGE_ID);
        String openUrl = appendTrackParams(traceId, from, pageId, url);
        boolean closeWeb = uri.getBooleanQueryParameter(PARAM_CLOSE_BACK, false);
        boolean backStore = uri.getBooleanQueryParameter(PARAM_BACK_FROM, false);
        // Only a plain open, with a non-empty URL and neither closeback nor backfrom set, goes
        // through startOnlineFromActivity on the current activity. Any flag, or an empty URL, goes
        // through openUrlWithOptions, which also receives from.
        if(!TextUtils.isEmpty(openUrl) && !closeWeb && !backStore){
            OnlineLauncher.startOnlineFromActivity(APP.getCurrActivity(), openUrl);
        }else{
            OnlineLauncher.openUrlWithOptions(openUrl, closeWeb, backStore, from, false);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("traceId", traceId);
        map.put("from", from);
        map.put("pageid", pageId);
        map.put("schemeVersion", getSchemeVersion());
        BEvent.event("scm_bkstore", map);
    }

    private static void readBook(Uri uri){
        // Without a network (type -1), a toast is shown and no book is opened or event logged.
        int net = Device.getCurrentNetType();
        if(net == -1) {
            APP.showToast(R.string.network_general_error);
            return;
        }
        String id = uri.getQueryParameter(PARAM_BOOK_ID);
        String traceId = uri.getQueryParameter(PARAM_TRACE_ID);
        String from = uri.getQueryParameter(PARAM_FROM);
        String pageId = uri.getQueryParameter(PARAM_PAGE_ID);
        // The button-info URL gets bid and then the tracking parameters. The id is parsed as an
        // int for BatchDownloadDao.openBook.
        String url = URL.URL_BUTTONINFO + "?bid=" + id;
        String result = appendTrackParams(traceId, from, pageId, url);
        BatchDownloadDao.openBook(result, Integer.parseInt(id));

        HashMap<String, String> map = new HashMap<>();
        map.put("traceId", traceId);
        map.put("from", from);
        map.put("bookid", id);
        map.put("pageid", pageId);
        map.put("schemeVersion", getSchemeVersion());
        BEvent.event("scm_rdbook", map);
    }

    /**
     * Joins each non-empty value with &, so the base URL must already hold a query part, and from
     * is written under the name appkey. Example: base x?bid=7 with from=push and traceid=t1 gives
     * x?bid=7&appkey=push&traceid=t1.
     */
    private static String appendTrackParams(String traceId, String from, String pageId, String url) {
        String result = url;
        if(!TextUtils.isEmpty(from)){
            result += "&appkey=" + from;
        }
        if(!TextUtils.isEmpty(traceId)){
            result += "&traceid=" + traceId;
        }
        if(!TextUtils.isEmpty(pageId)){
            result += "&pageid=" + pageId;
        }
        return result;
    }

    private static void downloadBook(Uri uri) {
        int net = Device.getCurrentNetType();
        if(net == -1) {
            APP.showToast(R.string.network_general_error);
            return;
        }
        String id = uri.getQueryParameter(PARAM_BOOK_ID);
        String traceId = uri.getQueryParameter(PARAM_TRACE_ID);
        String from = uri.getQueryParameter(PARAM_FROM);
        String pageId = uri.getQueryParameter(PARAM_PAGE_ID);

        // The event is logged before the id is checked, so it fires even when no book is added.
        HashMap<String, String> map = new HashMap<>();
        map.put("traceId", traceId);
        map.put("from", from);
        map.put("bookid", id);
        map.put("pageid", pageId);
        map.put("schemeVersion", getSchemeVersion());
        BEvent.event("scm_dlbook", map);

        if(!TextUtils.isEmpty(id)){
            try {
                // A non-numeric id throws NumberFormatException, which is caught so the link fails
                // quietly.
                PluginRely.addToBookShelf(Integer.parseInt(id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isSupportedScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        for (int i = 0; i < SUPPORTED_SCHEMES.length; i++) {
            if (SUPPORTED_SCHEMES[i].equals(scheme)) {
                return true;
            }
        }
        return false;
    }

    private static String getSchemeVersion(){
        // Yields "-1" when that package is not installed or has no such meta-data key.
        return ""+getMetaDataInt("com.torbedor.read.iReader.eink", "schemeVersion");
    }

    /**
     * Returns the int meta-data value under key for the named installed package. It returns -1
     * when the package is not found, has no meta-data, or lacks the key.
     */
    public static int getMetaDataInt(String packageName, String key)
    {
        try {
            PackageManager manager = APP.getAppContext().getPackageManager();
            Bundle meta = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if(meta != null && meta.containsKey(key)){
                return meta.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        return -1;
    }

    public static boolean canResolveActivity(String scheme) {
        List<ResolveInfo> list = APP.getAppContext().getPackageManager().queryIntentActivities(new Intent(""), 0);
        return list != null && list.size() > 0;
    }
}
