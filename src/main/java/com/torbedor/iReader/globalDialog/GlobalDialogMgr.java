/*
 * Singleton that picks which server-configured popup or floating window belongs to the page the
 * user is on. Pages report a target path and an optional key, which buildTargetParam turns into a
 * query-like string. That string is matched by substring against each bean's comma-separated page
 * locations, after beans are filtered by their start and end time in seconds, by network type, and
 * by the shown or deleted ids kept in SPHelperTemp. The bean lists and the last reported page are
 * shared state read by the finders, while image preloading, the float dialog builder and the JSON
 * cache file support showing the chosen bean.
 */
package com.torbedor.iReader.globalDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.globalDialog.bean.GlobalDialogBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * m全局弹窗controller
 */
public class GlobalDialogMgr {

    /**
     * Storage key for the float bean id that findFloatDialog skips; it is read with a default of
     * -1.
     */
    public static final String SP_DELETED_FLOAT_ID = "deleted_float_id";
    public static final String KEY_TARGET = "target";
    public static final String KEY = "key";
    public static final String FILE_JSON_DIALOG = "global_dialog.json";

    /**
     * Storage key whose value findPopupDialog splits on "_" into a bean id and a day string.
     */
    public static final String SP_SHOW_DATE = "dialog_show_date";
    /**
     * Copy-on-write lists, so the for-each loops in the finders walk a snapshot and do not throw
     * ConcurrentModificationException when the list changes meanwhile; the finders treat null as
     * having no beans.
     */
    private CopyOnWriteArrayList<GlobalDialogBean> popupBeans;
    private CopyOnWriteArrayList<GlobalDialogBean> floatBeans;

    /**
     * Last page reported by checkToShowDialog or checkToShowFloat; currentTargetParam rebuilds the
     * match string from these two fields.
     */
    private String pagePath;
    private String pageKey;

    /**
     * The single float dialog; dismissIfInvalid and dismissFloatDialog act on it only while it is
     * showing.
     */
    private ZYDialog floatDialog;

    private GlobalDialogMgr() {

    }

    public static final GlobalDialogMgr getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only records the page, so later calls to currentTargetParam build the match string from it.
     */
    public void checkToShowDialog(String target, String key) {
        this.pagePath = target;
        this.pageKey = key;
    }

    /**
     * Records the page the same way checkToShowDialog does, then looks up the first matching float
     * bean. isResume decides whether that lookup logs an exposure event, and the method returns
     * tryShowFloat's answer for the bean, which may be null.
     */
    public boolean checkToShowFloat(BaseFragment context, String target, String key, boolean isResume) {
        this.pagePath = target;
        this.pageKey = key;

        GlobalDialogBean _temp = findFloatDialog(buildTargetParam(target, key), isResume);
        return tryShowFloat(context, target, _temp);
    }

    private String currentTargetParam() {
        return buildTargetParam(pagePath, pageKey);

    }

    /**
     * For example, path "book" with key "5" gives "target=book&key=5", while a null or empty key
     * gives just "target=book".
     */
    private String buildTargetParam(String path, String key) {
        return KEY_TARGET + "=" + path + (TextUtils.isEmpty(key) ? "" : "&" + KEY + "=" + key);
    }


    private void hideAllDialogs() {
    }

    /**
     * Returns true only when the float dialog is showing, a popup bean still matches targetParam,
     * and the dialog was built for that same target. Otherwise it dismisses the dialog, or does
     * nothing if no dialog is showing, and returns false.
     */
    private boolean dismissIfInvalid(String targetParam) {
        if (TextUtils.isEmpty(targetParam) || floatDialog == null || !floatDialog.isShowing()) {
            return false;
        }
        GlobalDialogBean _temp = findPopupDialog(targetParam);
        //没有可展示的弹窗,则消失
        if (_temp == null) {
            // The dismiss listener is detached first, so this dismissal runs without it; the same
            // order is used on the tag mismatch below.
            floatDialog.setOnDismissListener(null);
            floatDialog.dismiss();
            return false;
        }

        //存在可展示的弹窗,判断是哪个弹窗
        if (floatDialog.getContentView() != null) {
            // Compares the root view's tag with targetParam, and any other tag, including null,
            // leads to dismissal.
            Object _tag = floatDialog.getRootView().getTag();
            if (!targetParam.equals(_tag)) {
                floatDialog.setOnDismissListener(null);
                floatDialog.dismiss();
                return false;
            }

        }


        // Reached when a popup matches and either there is no content view or the tag equals
        // targetParam.
        return true;

    }

    public void fetchDialogData() {

    }

    private void showPopupDialog(final Activity context, GlobalDialogBean _temp) {
    }

    private boolean tryShowFloat(BaseFragment fragment, final String key, GlobalDialogBean _temp) {
        return false;
    }

    /**
     * Returns the first popup bean, in list order, that is inside its time window, matches the
     * network, has not already been shown under the stored id and date rule, and lists a location
     * contained in targetParam. It returns null for an empty param or an empty list.
     */
    private GlobalDialogBean findPopupDialog(String targetParam) {
        if (!TextUtils.isEmpty(targetParam) && popupBeans != null && popupBeans.size() != 0) {
            String showDate = SPHelperTemp.getInstance().getString(SP_SHOW_DATE, "");
            int id = -1;
            String date = null;
            if (!TextUtils.isEmpty(showDate)) {
                // The stored value is read as an id, then "_", then a day string, so "7_" followed
                // by a day gives id 7 and that day; with nothing stored, id stays -1 and date
                // stays null.
                String[] split = showDate.split("_");
                id = Integer.parseInt(split[0]);
                date = split[1];

            }
            // 秒 s
            long currentTime = Util.getServerTimeOrPhoneTime() / 1000;
            for (GlobalDialogBean temp : popupBeans) {
                // Both ends of the window are inclusive, and the bean times are compared in
                // seconds against the converted clock.
                if (currentTime >= temp.startTime && currentTime <= temp.endTime && isNetworkMatch(temp)) {
                    try {
                        // With showType 1, the stored bean is skipped only if it was recorded on
                        // today's date, so it can return on another day. With any other showType,
                        // a matching stored id hides the bean whatever the date.
                        if (temp.showType == 1) {
                            String timeStr = DATE.getDateYMD(currentTime * 1000);
                            if (temp.id == id && timeStr.equals(date)) {
                                continue;
                            }
                        } else {
                            if (temp.id == id) {
                                continue;
                            }
                        }
                        // Matching is a plain substring test, so the location "book" matches both
                        // "target=book&key=5" and "target=bookshelf".
                        List<String> targets = Arrays.asList(temp.pageLocation.split(","));
                        int i = 0;
                        while (i < targets.size()) {
                            if (targetParam.contains(targets.get(i))) {
                                return temp;
                            }
                            i++;
                        }
                    } catch (Throwable e) {
                        LOG.e(e);
                    }
                }
            }

            return null;
        }
        return null;
    }

    /**
     * Returns the first float bean in list order that is inside its time window, has an id other
     * than the stored deleted id, and lists a location contained in targetParam. Unlike the popup
     * lookup, it applies no network or shown-date check and does not require a non-empty list.
     */
    private GlobalDialogBean findFloatDialog(String targetParam, boolean isResume) {
        if (!TextUtils.isEmpty(targetParam) && floatBeans != null) {
            int id = SPHelperTemp.getInstance().getInt(SP_DELETED_FLOAT_ID, -1);
            long currentTime = Util.getServerTimeOrPhoneTime() / 1000;
            for (GlobalDialogBean temp : floatBeans) {
                if (currentTime >= temp.startTime && currentTime <= temp.endTime && temp.id != id) {
                    List<String> targets = Arrays.asList(temp.pageLocation.split(","));
                    int i = 0;
                    while (i < targets.size()) {
                        if (targetParam.contains(targets.get(i))) {
                            // The exposure event is logged only for resume lookups, and it records
                            // the matched location entry and the bean's act id and id.
                            if (isResume) {
                                ArrayMap<String, String> logParams = new ArrayMap<>();
                                logParams.put("page_type", "float_window");
                                logParams.put("page_key", targets.get(i));
                                logParams.put("cli_res_type", "expose");
                                logParams.put("cli_res_id", temp.actId);
                                logParams.put("block_type", "float_window");
                                logParams.put("block_name", "浮窗");
                                logParams.put("block_id", String.valueOf(temp.id));
                                BEvent.showEvent(logParams, true, null);
                            }
                            return temp;
                        }
                        i++;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The cache path is the plugin cache dir joined with the URL's hashCode, so the same URL
     * always maps to the same file. The task is posted to the application handler.
     */
    private void preloadFloatImage(String url) {
        String target = PluginRely.getCacheDir() + url.hashCode();
        IreaderApplication.getInstance().getHandler().post(new PreloadFloatImageTask(this, url, target));
    }


    /**
     * It uses the same cache path rule as preloadFloatImage, but the task goes through the
     * application's runOnUiThread instead of its handler.
     */
    private void preloadDialogImage(String url) {
        String target = PluginRely.getCacheDir() + url.hashCode();
        IreaderApplication.getInstance().runOnUiThread(new PreloadDialogImageTask(this, url, target));
    }

    /**
     * The image and the close button share one click listener, so that listener has to tell them
     * apart by the clicked view. The dialog is centered on a transparent background, and the given
     * dismiss listener is attached at creation.
     */
    private ZYDialog createFloatDialog(Context context, View.OnClickListener listener,
                                       DialogInterface.OnDismissListener onDismissListener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_global, null);
        ImageView iv = (ImageView) contentView.findViewById(R.id.iv_dialog);
        ImageView close = (ImageView) contentView.findViewById(R.id.iv_close);
        close.setOnClickListener(listener);
        iv.setOnClickListener(listener);

        ZYDialog.setTagOnZYClick(iv);
        ZYDialog.setTagOnZYClick(close);

        return ZYDialog.newDialog(context).setBackgroundResource(R.color.transparent)
                .setGravity(Gravity.CENTER).setRootView(contentView).setOnDismissListener(onDismissListener).create();
    }


    /**
     * internetType 1, or any value other than 2 and 3, matches every network. Type 2 needs
     * getNetType to be 3, and type 3 needs a net type other than -1 and 3.
     */
    private boolean isNetworkMatch(GlobalDialogBean bean) {
        boolean isMatch = false;
        switch (bean.internetType) {
            case 1:
                isMatch = true;
                break;
            case 2:
                isMatch = DeviceInfor.getNetType(APP.getAppContext()) == 3;
                break;
            case 3:
                isMatch = DeviceInfor.getNetType(APP.getAppContext()) != -1
                        && DeviceInfor.getNetType(APP.getAppContext()) != 3;
                break;
            default:
                isMatch = true;
                break;
        }
        return isMatch;
    }

    /**
     * Any old file is deleted before the response bytes are written, so the cache holds only the
     * latest response.
     */
    private void saveDialogCache(String response) {
        String path = getDialogCachePath();
        FILE.delete(path);
        FILE.writeFile(response.getBytes(), path);
    }

    private String getDialogCachePath() {
        return PATH.getCacheDir() + FILE_JSON_DIALOG;
    }

    /**
     * Unlike dismissIfInvalid, it leaves the dismiss listener attached.
     */
    private void dismissFloatDialog() {
        if (floatDialog != null && floatDialog.isShowing()) {
            floatDialog.dismiss();
        }
    }

    private void applyDialogData(String response, boolean isCache) {

    }

    /**
     * Holder class, so INSTANCE is created once, on the first getInstance call, under the JVM's
     * class-initialization lock.
     */
    private static class InstanceHolder {
        private static final GlobalDialogMgr INSTANCE = new GlobalDialogMgr();
    }


}
