/*
 * Central helper for Android runtime permissions and the dialogs around them. requestPermissions
 * drops permissions that are already granted. It stores the callback in a SparseArray under a
 * fresh request code and starts PermissionActivity. Later, onRequestPermissionsResult looks that
 * code up, removes it and reports whether every result was granted. Below API 23 every check
 * reports granted and callbacks fire at once with true. The static dialog controller is shared by
 * the alert dialog and the permission dialog, and their dismiss listeners reset it to null.
 */
package app.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.PermissionActivity;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 授权权限的工具类，负责管理、检查、申请和显示一些必要的权限提示对话框、缓存申请结果。
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionUtils {
    /**
     * Public empty array; getDeniedPermissions answers it with the internal NONE.
     */
    public static final String[] EMPTY_PERMISSIONS = new String[0];

    public static final String STORAGE_READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String STORAGE_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Returned by every early exit of the lookup methods, so callers get an empty array rather
     * than null.
     */
    private static final String[] NONE = new String[0];
    private static final String TAG = PermissionUtils.class.getSimpleName();
    /**
     * Maps request code to pending callback. requestPermissions adds entries and
     * onRequestPermissionsResult removes them, both synchronized on the class.
     */
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<PermissionCallback>();
    /**
     * Only counts upward and is never reset, so each pending request in a process gets its own
     * code within the int range.
     */
    private static int nextRequestCode;
    /**
     * Package-private so the dismiss listeners can null it; both show methods reuse it while it is
     * non-null.
     */
    static AlertDialogController dialog;
    /**
     * 默认的申请权限失败时执行的回调，一般是检测到权限受限后提示对话框提示用户。
     */
    private static PermissionCallback defaultCallback = new DefaultPermissionCallback();

    private PermissionUtils() {
    }

    /**
     * 权限授权结果回调
     */
    public interface PermissionCallback {
        /**
         * 请求权限结果
         * @param granted 权限请求结果，请求所有权限，全部成功为true，否则为false
         */
        void onResult(boolean granted);
    }

    /**
     * 是否启用权限
     */
    public static boolean isPermissionEnabled() {
        // Fixed to true; no setting is consulted.
        return true;
    }

    /**
     * 检查某个权限是否已授权。
     * 
     * @param permission 权限
     * @return 授权结果
     */
    public static boolean isGranted(String permission) {
        // Below API 23 permissions are granted at install time, so the check passes.
        if (!isRuntimePermissionSupported()) {
            return true;
        }

        // A null or empty name counts as granted, which lets getDeniedPermissions drop blank
        // entries.
        return TextUtils.isEmpty(permission)
                || APP.getAppContext()
                        .checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取未授权的权限
     * 
     * @param permissions 需要检查的权限
     * @return 未授权的权限
     */
    public static String[] getDeniedPermissions(String[] permissions) {
        // isEmptyPermissions is also true when every entry is null or empty.
        if (!isRuntimePermissionSupported() || isEmptyPermissions(permissions)) {
            return NONE;
        }

        ArrayList<String> denied = new ArrayList<String>();
        // Blank entries pass isGranted and are dropped; {CAMERA, ""} with the camera refused
        // yields {CAMERA}.
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }

        return denied.toArray(new String[denied.size()]);
    }

    /**
     * 查找已被拒绝且系统建议向用户说明理由的权限。
     * 
     * @param activity 当前界面
     * @param permissions 权限
     * @return 找到的已被拒绝且需要说明理由的权限
     */
    public static String[] findDeniedPermissions(Activity activity, String[] permissions) {
        if (!isRuntimePermissionSupported() || isEmptyPermissions(permissions) || activity == null) {
            return NONE;
        }

        List<String> retVal = new ArrayList<String>();
        for (String perm : permissions) {
            // Logs each permission's check result and rationale flag; the filter below repeats
            // both calls.
            LOG.I("findDeniedPermissions", "findDeniedPermissions permission:" + activity.checkSelfPermission(perm)
                    + " shouldShowRequestPermissionRationale:" + activity.shouldShowRequestPermissionRationale(perm));
            // Both conditions must hold. Before the first request the rationale flag is false, so
            // a permission never asked for is not returned here even though it is denied.
            if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                    && activity.shouldShowRequestPermissionRationale(perm)) {
                retVal.add(perm);
            }
        }

        return retVal.toArray(new String[retVal.size()]);
    }

    /**
     * 向系统请求指定的权限。
     * 
     * @param activity 当前界面
     * @param permissions 需要申请的权限
     * @param requestCode 需要申请的由Activity的请求权限回调区分的票据
     * @param rationaleMode 需要给用户的提示模式
     */
    public static boolean requestPermissionsForActivity(Activity activity, String[] permissions,
            int requestCode, int rationaleMode) {
        if (activity == null) {
            return false;
        }

        // An array holding only null or empty names sends no request and returns false.
        final boolean hasPermission = !isEmptyPermissions(permissions);
        if (hasPermission) {
            checkRationale(activity, permissions, rationaleMode);

            // The system delivers the outcome to this activity's onRequestPermissionsResult with
            // the same requestCode.
            activity.requestPermissions(permissions, requestCode);
        }

        return hasPermission;
    }

    private static void checkRationale(Activity activity, String[] permissions, int rationaleMode) {
        if (rationaleMode == 0) {
            return;
        }

        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return;
            }
        }
    }

    /**
     * 判断是否全部授权
     * 
     * @param results 请求权限回调的结果，其中成功的值为 {@link PackageManager#PERMISSION_GRANTED}
     * @return true：全部授权
     */
    public static boolean allGranted(int[] results) {
        // Null counts as not granted, while an empty array passes the loop as granted; {0, -1}
        // gives false because PERMISSION_GRANTED is 0.
        if (results == null) {
            return false;
        }

        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 向应用程序的任一Activity申请需要的权限，该方法适用于任何地方，无需给定触发的Activity
     * 
     * @param permissions 需要的权限
     * @param callback 回调
     */
    public static synchronized void requestPermissions(String[] permissions, int requestKey,
            PermissionCallback callback) {
        // A null callback falls back to defaultCallback, which reacts only to refusal.
        if (callback == null) {
            callback = defaultCallback;
        }

        if (!isRuntimePermissionSupported() || isEmptyPermissions(permissions)) {
            // Reported synchronously, while the class lock is still held, before returning.
            notifyCallback(callback, true);
            return;
        }

        // Only still-denied permissions go to the system; {STORAGE_READ, CAMERA} with storage
        // already granted requests just {CAMERA}.
        final String[] toRequest = getDeniedPermissions(permissions);
        if (isEmptyPermissions(toRequest)) {
            notifyCallback(callback, true);
            return;
        }

        // Reads, then increments, so the first request uses code 0.
        final int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);

        // requestKey is passed to PermissionActivity unchanged; this class does not read it.
        PermissionActivity.startRequest(requestCode, requestKey, toRequest);
    }

    /**
     * 权限申请的结果回调收回后的统一处理，此处负责调用真正的回调并移除映射。
     * 
     * @param requestCode 申请的标识
     * @param results 申请的结果
     */
    public static synchronized void onRequestPermissionsResult(int requestCode, int[] results) {
        boolean granted = allGranted(results);
        // An unknown or already handled code gives null, which notifyCallback ignores.
        PermissionCallback callback = callbacks.get(requestCode);
        // Removed before the callback runs, so each code is reported at most once.
        callbacks.remove(requestCode);

        notifyCallback(callback, granted);
    }

    private static void notifyCallback(PermissionCallback cbk, boolean granted) {
        if (cbk != null) {
            cbk.onResult(granted);
        }
    }

    /**
     * 当前手机系统是否支持运行时权限，其api级别大于等于 {@link Build.VERSION_CODES#M}则支持。
     * 
     * @return true：支持.
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True for null, for a zero-length array, or for one holding only null or "" entries; a single
     * non-blank name makes it false.
     */
    public static boolean isEmptyPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        for (String perm : permissions) {
            if (perm != null && !"".equals(perm)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Picks the intent by API level. From API 9 it uses the application-details action with a
     * package URI; on API 8 it names the InstalledAppDetails screen with extra pkg. Below that it
     * names the same screen with the longer extra key.
     */
    public static void openAppSettings(Context c, String pkg) {
        Intent intent = new Intent();
        String extraKey = "com.android.settings.ApplicationPkgName";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", pkg, null);
            intent.setData(uri);
            // The new-task flag lets a non-activity context start this screen; the older branches
            // set no flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
            extraKey = "pkg";
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(extraKey, pkg);
        } else {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(extraKey, pkg);
        }

        // Any exception from startActivity reaches the caller, as there is no try block here.
        c.startActivity(intent);
    }

    public static boolean requestCameraPermission(Runnable deniedAction) {
        return requestCameraPermissionWithMessage("", deniedAction);
    }

    public static boolean requestCameraPermissionWithMessage(String title, Runnable deniedAction) {
        return requestPermissionWithDialog(title, PermissionUtils.CAMERA, APP.getString(R.string.zz_tip_msg_permission_request_camera), deniedAction);
    }

    public static boolean requestPermission(String permission, String deniedMsg, Runnable deniedAction) {
        return requestPermissionWithDialog("", permission, deniedMsg, deniedAction);
    }

    /**
     * The fourth argument fills the grantedAction slot of requestPermissionWithCallbacks, so it
     * runs when the permission is, or becomes, granted. On refusal the settings alert's confirm
     * opens app settings, and its cancel does nothing.
     */
    public static boolean requestPermissionWithDialog(String title, String permission, String deniedMsg, Runnable deniedAction) {
        return requestPermissionWithCallbacks(title, permission, deniedMsg, deniedAction, null, new AppSettingsRunnable(), new EmptyRunnable());
    }

    public static boolean requestPermissionWithCallbacks(String title, String permission, String deniedMsg,
            Runnable grantedAction, Runnable grantedDeniedAction,
            Runnable deniedOkAction, Runnable deniedCancelAction) {
        // Returns true only when the permission was already granted. A request sent to the system
        // returns false even if it is granted later, and that outcome arrives through the handler.
        boolean result = false;
        if (isGranted(permission)) {
            if (grantedAction != null) {
                grantedAction.run();
            }
            result = true;
        } else {
            // Uses request key 0. grantedDeniedAction becomes the handler's deniedAction, which
            // runs right after the settings alert is shown.
            requestPermissions(new String[]{permission}, 0, new PermissionResultHandler(grantedAction, deniedMsg, deniedOkAction, deniedCancelAction, grantedDeniedAction));
        }
        return result;
    }

    /**
     * Returns true only when overlays are already allowed. Otherwise it logs a prompt event with
     * pos 9, shows the overlay alert and returns false. On confirm the listener runs grantedAction
     * right after opening the settings screen, before the user has changed anything.
     */
    public static boolean requestOverlayPermission(Context context, Runnable grantedAction, Runnable grantedDeniedAction) {
        if (context == null) {
            return false;
        }
        if (canDrawOverlays()) {
            return true;
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("pos", "9");
            BEvent.event("usPe_popup", map);
            showAlertDialog(APP.getString(R.string.title_ask_permission_overlay), APP.getString(R.string.zz_tip_msg_permission_request_overlay),
                    R.array.alert_btn_setting_permission, new OverlayDialogListener(grantedDeniedAction, grantedAction));
        }
        return false;
    }

    public static boolean canWriteSystemSettings(Context context) {
        if (!PermissionUtils.isRuntimePermissionSupported()) {
            return true;
        }
        if (context == null) {
            return false;
        }
        // Settings.System.canWrite needs API 23, which the check above guarantees.
        return Settings.System.canWrite(context);
    }

    public static void openWriteSettings() {
        // A failure to start the settings screen is printed and otherwise ignored.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有悬浮窗权限，Android 6.0以下直接视为有权限
     */
    public static boolean canDrawOverlays() {
        if (!isRuntimePermissionSupported()) {
            return true;
        }
        // Checks against the current activity, so with none in front the answer is false even if
        // the permission is held.
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return false;
        }
        return Settings.canDrawOverlays(activity);
    }

    public static void openOverlaySettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no activity is current. Reuses the shared controller, replaces its
     * listener on each call and installs a dismiss listener that nulls the field. Unlike
     * showPermissionDialogWithAction, it does not skip when a dialog is already showing.
     */
    public static void showAlertDialog(String title, String message, int btnArray, IDefaultFooterListener listener) {
        if (APP.getCurrActivity() == null) {
            return;
        }
        if (dialog == null) {
            dialog = new AlertDialogController();
        }
        dialog.setListenerResult(listener);
        dialog.setDismissListener(new DialogDismissListener());
        dialog.showDialog(APP.getCurrActivity(), message, title, btnArray);
    }

    public static void showPermissionDialog(String[] permissions) {
        showPermissionDialogWithAction(permissions, null);
    }

    public static void showPermissionDialogWithAction(String[] permissions, Runnable forwardAction) {
        if (permissions == null || permissions.length == 0 || APP.getCurrActivity() == null) {
            return;
        }

        if (dialog == null) {
            dialog = new AlertDialogController();
        }

        // A dialog already on screen is left as it is, so a second call does not replace its
        // listener or content.
        if (dialog.isShowing()) {
            return;
        }

        dialog.setListenerResult(new PermissionDialogListener(forwardAction));
        dialog.setDismissListener(new PermissionDialogDismissListener());

        final String title = APP.getString(R.string.zz_dialog_permission_title);
        // Builds the body in code: a grey intro line first. Then each storage or phone-state entry
        // adds a dark heading and a grey explanation, and other permissions add nothing.
        LinearLayout layout = new LinearLayout(APP.getAppContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        Util.applyAlertDialogCenterMargin(layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv = new TextView(APP.getAppContext());
        tv.setText(APP.getString(R.string.zz_tip_msg_permission_text));
        tv.setTextColor(Color.argb(0xA6, 0x22, 0x22, 0x22));
        tv.setTextSize(16);
        layout.addView(tv, params);

        // Each matching entry adds its own pair, so read and write storage together add the
        // storage pair twice.
        for (String p : permissions) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(p) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)) {
                tv = new TextView(APP.getAppContext());
                tv.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard));
                tv.setTextColor(Color.rgb(0x10, 0x10, 0x10));
                tv.setTextSize(16);
                layout.addView(tv, params);

                tv = new TextView(APP.getAppContext());
                tv.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard1));
                tv.setTextColor(Color.argb(0xA6, 0x22, 0x22, 0x22));
                tv.setTextSize(16);
                layout.addView(tv, params);
            } else if (Manifest.permission.READ_PHONE_STATE.equals(p)) {
                tv = new TextView(APP.getAppContext());
                tv.setText(APP.getString(R.string.zz_tip_msg_permission_phone));
                tv.setTextColor(Color.rgb(0x10, 0x10, 0x10));
                tv.setTextSize(16);
                layout.addView(tv, params);

                tv = new TextView(APP.getAppContext());
                tv.setText(APP.getString(R.string.zz_tip_msg_permission_phone1));
                tv.setTextColor(Color.argb(0xA6, 0x22, 0x22, 0x22));
                tv.setTextSize(16);
                layout.addView(tv, params);
            }
        }

        String cancel = APP.getString(R.string.cancel);
        // With a forward action the confirm label is dialog_i_know. Without one it is
        // dialog_forward_start, and PermissionDialogListener then opens app settings.
        String ok = APP.getString(forwardAction != null ? R.string.dialog_i_know : R.string.dialog_forward_start);
        dialog.showDialog(APP.getCurrActivity(), layout, title, cancel, ok, false, false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pos", "1");
        // pos 1 pairs with the click event PermissionDialogListener logs for this dialog.
        BEvent.event("usPe_popup", map);
    }

    public static boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * True as soon as any permission has a rationale flag; an empty argument list gives false.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String p : permissions) {
            if (activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }
}
