/*
 * Decides when to prompt the user to turn notifications on, shows that prompt, and throttles it
 * with three counters kept in shared preferences: times shown, last shown date and user cancels.
 * Showing the dialog bumps the first two, a cancel from the dialog listener bumps the third, and
 * updateSwitchState resets all three when notifications go from on to off. Notification state is
 * read through reflection on hidden system APIs, and any failure reads as enabled, which
 * suppresses the prompt.
 */
package app.startup2;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

public class NotificationSwitchHelper {

    private static final String KEY_SHOW_DIALOG_DATE = "NOTIFICATION_SWITCH_SHOW_DIALOG_DATE";
    private static final String KEY_SHOW_DIALOG_TIMES = "NOTIFICATION_SWITCH_SHOW_DIALOG_TIMES";
    private static final String KEY_USER_CANCEL_TIMES = "NOTIFICATION_SWITCH_USER_CANCEL_TIMES";
    /**
     * Holds the switch state seen at the last updateSwitchState call in this process. It is null
     * until then, so the first call can never trigger a reset.
     */
    private static String lastSwitchState;

    public static void maybeShowDialog(Context context, boolean displayPage) {
        if (shouldShowDialog(context)) {
            showDialog(context, displayPage);
        }
    }

    /**
     * Returns false while the bookshelf already shows a dialog, after three cancels, or when
     * notifications are on. Otherwise the wait since the last showing depends on how many times it
     * was shown: 0 or 1 showings need 5 days, 2 need 15, and 3 or more never show again. The
     * stored date defaults to 0, so with no record the wait is measured from the epoch. Example:
     * shown twice, last 10 days ago, gives 10 < 15 and returns false.
     */
    public static boolean shouldShowDialog(Context context) {
        if (GlobalFieldRely.isShowingDialogOnBookshelf()) {
            return false;
        }
        SPHelperTemp sp = SPHelperTemp.getInstance();
        int cancelTimes = sp.getInt(KEY_USER_CANCEL_TIMES, 0);
        if (cancelTimes >= 3 || isNotificationEnabled(context)) {
            return false;
        }
        int times = sp.getInt(KEY_SHOW_DIALOG_TIMES, 0);
        long lastShowTime = sp.getLong(KEY_SHOW_DIALOG_DATE, 0L);
        int days = DATE.betweenDay(new Date(lastShowTime), new Date(System.currentTimeMillis()));
        if (times <= 1) {
            return days >= 5;
        } else if (times == 2) {
            return days >= 15;
        } else {
            return false;
        }
    }

    public static void recordUserCancel() {
        SPHelperTemp sp = SPHelperTemp.getInstance();
        int t = sp.getInt(KEY_USER_CANCEL_TIMES, 0);
        sp.setInt(KEY_USER_CANCEL_TIMES, t + 1);
    }

    /**
     * Only an on-to-off change between two calls clears the date, the show count and the cancel
     * count. A user who turns notifications off again is then prompted as if for the first time.
     */
    public static void updateSwitchState(Context context) {
        String curSwitchState = isNotificationEnabled(context) ? "on" : "off";
        if ("off".equals(curSwitchState) && "on".equals(lastSwitchState)) {
            SPHelperTemp sp = SPHelperTemp.getInstance();
            sp.setLong(KEY_SHOW_DIALOG_DATE, 0);
            sp.setInt(KEY_SHOW_DIALOG_TIMES, 0);
            sp.setInt(KEY_USER_CANCEL_TIMES, 0);
        }

        lastSwitchState = curSwitchState;
    }

    public static void showDialog(Context context, boolean isDisplayPage) {
        String msg = APP.getString(isDisplayPage
                ? R.string.notification_switch_dialog_msg_overstatus
                : R.string.notification_switch_dialog_msg);
        showDialogWithMessage(context, msg, isDisplayPage);
    }

    /**
     * Records the showing, adding one to the count and setting the date to now, before the dialog
     * is built, so the throttle counts it even if showing fails afterwards. A null context returns
     * before anything is recorded.
     */
    public static void showDialogWithMessage(Context context, String msgStr, boolean isDisplayPage) {
        if (context == null) return;
        SPHelperTemp sp = SPHelperTemp.getInstance();
        sp.setInt(KEY_SHOW_DIALOG_TIMES, sp.getInt(KEY_SHOW_DIALOG_TIMES, 0) + 1);
        sp.setLong(KEY_SHOW_DIALOG_DATE, System.currentTimeMillis());

        String title = APP.getString(R.string.notification_switch_dialog_title);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", isDisplayPage ? "notify_dis_win" : "notify_bk_win");
        map.put("cli_res_type", "expose");
        BEvent.showEvent(map, true, null);

        AlertDialogController dialogController = new AlertDialogController();
        dialogController.showDialog(context,
                DefaultView.getDefaultContent(msgStr, null), title, R.array.notification_switch,
                true, false);

        dialogController.setListenerResult(new NotificationDialogListener(isDisplayPage, context));
    }

    /**
     * Below KitKat the state is not checked and counts as enabled. From Android O the notification
     * service is queried, and between those versions the app op is read. Any exception also yields
     * true.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return isNotificationEnabledForPackage(context, pkg, uid);
            } else {
                return isAppOpPostNotificationAllowed(context, pkg, uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    // Reads the hidden OP_POST_NOTIFICATION app op through reflection; any failure counts as enabled.
    public static boolean isAppOpPostNotificationAllowed(Context context, String pkg, int uid) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class appOpsManagerClass = Class.forName(AppOpsManager.class.getName());

            Method method = appOpsManagerClass.getMethod("checkOpNoThrow",
                    int.class, int.class, String.class);
            Field field = appOpsManagerClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the argument passed to get is ignored.
            int value = (int) field.get(Integer.class);
            @SuppressLint("WrongConstant")
            int mode = (int) method.invoke(appOpsManager, value, uid, pkg);
            // Any mode other than MODE_ALLOWED counts as disabled.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    // Asks the hidden notification service directly; any failure counts as enabled.
    public static boolean isNotificationEnabledForPackage(Context context, String pkg, int uid) {
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // getService is not public, hence getDeclaredMethod and setAccessible. The returned
            // service object is then searched by name for areNotificationsEnabledForPackage.
            Method getServiceMethod = notificationManager.getClass().getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            Object iNotificationManager = getServiceMethod.invoke(notificationManager);

            Method areNotificationsEnabledForPackage = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            areNotificationsEnabledForPackage.setAccessible(true);
            return (boolean) areNotificationsEnabledForPackage.invoke(iNotificationManager, pkg, uid);
        } catch (Exception e) {
            return true;
        }
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Gingerbread on, this opens the app details settings screen for this package. Older
        // releases take the second branch, which targets the legacy InstalledAppDetails activity
        // and passes the package as an extra. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
        // start it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * Runs only when the user is logged in and an activity is current. The shown-once preference
     * flag is set on the first such call whatever the outcome. So onNotificationSwitchOff fires at
     * most once while that preference persists, and only for a call with originalTask false made
     * before the flag was set, while notifications are off.
     */
    public static void checkObviousNotificationSwitch(boolean originalTask) {
        if (!PluginRely.isLoginSuccess() || APP.getCurrActivity() == null) {
            return;
        }

        final String KEY_SP_OBVIOUS_NOTIFICATION_SWITCH = "notificationSwitchObviousShown";
        SPHelperTemp sp = SPHelperTemp.getInstance();

        if (!originalTask && !sp.getBoolean(KEY_SP_OBVIOUS_NOTIFICATION_SWITCH, false)
                && !NotificationSwitchHelper.isNotificationEnabled(APP.getCurrActivity())) {
            onNotificationSwitchOff();
        }

        if (!sp.getBoolean(KEY_SP_OBVIOUS_NOTIFICATION_SWITCH, false)) {
            sp.setBoolean(KEY_SP_OBVIOUS_NOTIFICATION_SWITCH, true);
        }
    }

    private static void onNotificationSwitchOff() {
    }
}
