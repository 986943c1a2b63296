/*
 * Decides whether the new-user welfare dialog may appear, at most once per day, and shows it from
 * cached server data. State lives in SPHelperTemp under three keys: a permanent disable flag, a
 * comma-separated list of shown days, and the cached JSON data. shouldShowWelfare starts a fetch
 * when no data is cached, and WelfareHttpCallback fills that data or disables the feature.
 * showWelfareDialog then marks the day and builds the dialog, and marking clears the cached data
 * so the next day needs a new fetch.
 */
package com.torbedor.iReader.globalDialog;

import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

/**
 * User-New Welfare Dialogs controller
 */
public class UserNewWelfareDialogMgr {
    public static final int TYPE_WELFARE = 1;
    public static final int TYPE_SECONDARY = 2;
    public static final int TYPE_TERTIARY = 3;

    /**
     * Set before a fetch is sent and cleared by WelfareHttpCallback on events 5 and 0, so only one
     * fetch runs at a time.
     */
    static volatile boolean fetching;

    /**
     * Requires a logged-in user, no disable flag and no mark for today. With no cached data it
     * starts a fetch and returns false, so the caller has to ask again after the data arrives.
     */
    public static boolean shouldShowWelfare() {
        if (!PluginRely.isLoginSuccess()) {
            return false;
        }
        if (SPHelperTemp.getInstance().getBoolean("userNewWelfareDialogDisable", false)) {
            return false;
        }
        if (isShownToday(DATE.getFixedTimeStamp())) {
            return false;
        }
        String key = "userNewWelfareDialogData";
        if (StringUtil.isEmpty(SPHelperTemp.getInstance().getString(key, ""))) {
            fetchWelfareInfo();
            return false;
        }

        return true;
    }

    /**
     * A day counts as shown when its day string appears anywhere in the marks. When the day is not
     * marked and the list has grown past 50 pieces, the feature is disabled, marks and data are
     * cleared, and true is returned.
     */
    private static boolean isShownToday(long timeStamp) {
        String key = "userNewWelfareDialogShown";
        String marks = SPHelperTemp.getInstance().getString(key, "");
        boolean marked = marks.contains(DATE.getDateYMD(timeStamp));
        if (!marked) {
            // Marks are stored as ",d1,d2", and split keeps the leading empty piece, so 50 stored
            // days give 51 pieces and trip the limit.
            int len = marks.split(",").length;
            if (len > 50) {
                String _disable = "userNewWelfareDialogDisable";
                SPHelperTemp.getInstance().setBoolean(_disable, true);
                SPHelperTemp.getInstance().setString(key, "");
                SPHelperTemp.getInstance().setString("userNewWelfareDialogData", "");
                return true;
            }
        }
        return marked;
    }

    /**
     * Adds the given day and, if different, today's day by the fixed clock, skipping any already
     * present.
     */
    static void markShown(long timeStamp) {
        String key = "userNewWelfareDialogShown";
        String marks = SPHelperTemp.getInstance().getString(key, "");
        String _ts = DATE.getDateYMD(timeStamp);
        if (!marks.contains(_ts)) {
            marks += "," + _ts;
        }
        String _cts = DATE.getDateYMD(DATE.getFixedTimeStamp());
        if (!_cts.equals(_ts) && !marks.contains(_cts)) {
            marks += "," + _cts;
        }
        SPHelperTemp.getInstance().setString(key, marks);

        // Cached data is cleared so the dialog cannot be rebuilt from it until a new fetch
        // succeeds.
        SPHelperTemp.getInstance().setString("userNewWelfareDialogData", "");
    }

    /**
     * No fetch is sent while one is in flight or the network is unavailable; in the second case
     * fetching stays false.
     */
    private static void fetchWelfareInfo() {
        if (fetching) {
            return;
        }
        if (PluginRely.isNetInvalid()) {
            return;
        }
        fetching = true;
        String url = URL.appendURLParam(URL.URL_USER_WELFARE_INFO);
        HttpChannel request = new HttpChannel();
        request.setListener(new WelfareHttpCallback());
        request.get(url);
    }

    public static void showWelfareDialog() {
        if (APP.getCurrActivity() == null) {
            return;
        }
        String data = SPHelperTemp.getInstance().getString("userNewWelfareDialogData", "");
        if (StringUtil.isEmpty(data)) {
            return;
        }

        try {
            JSONObject body = new JSONObject(data);
            // The server timestamp is in seconds and is scaled to milliseconds for the day check;
            // a missing one gives 0.
            long timeStamp = body.optLong("timestamp", 0) * 1000;
            if (isShownToday(timeStamp)) {
                return;
            }
            // The day is marked before the dialog is built, so an exception while building still
            // counts as shown.
            markShown(timeStamp);
            createWelfareDialog(body, TYPE_WELFARE, "", false);
        } catch (Exception ignore) {

        }

    }

    /**
     * Missing fields default to "", and the URL and showFail go to a UrlClickListener. Any
     * exception returns null.
     */
    public static ZYDialog createWelfareDialog(JSONObject body, int type, String from, boolean showFail) {
        try {
            String title = body.optString("title", "");
            String content = body.optString("content", "");
            String url = body.optString("url", "");
            return buildDialog(true, title, content, type, from, new UrlClickListener(url, showFail), null);
        } catch (Exception ignore) {

        }
        return null;
    }

    public static ZYDialog buildDialog(boolean _add, String _title, String _desc, int _type, String _from, View.OnClickListener l1, View.OnClickListener l2) {
        return null;
    }
}
