/*
 * Presenter behind FragmentSetting. It reads reader and general options from ConfigMgr and writes
 * them through its own ConfigChanger. It also starts server requests for settings sync, personal
 * recommendation and the library switch; each shows a cancellable progress dialog and sends a
 * signed URL carrying the user name. Push changes take two steps: setPushState records the wanted
 * state, and applyPushState applies it only when MSG_PUSH_REPORT_SUCCESS arrives. Cache cleaning
 * runs on a CacheCleanTask, and its completion comes back through handleMessage.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BottomMenuDialogHelper;
import com.torbedor.net.HttpChannel;

import java.util.Map;

import org.json.JSONObject;

public class SettingPresenter extends FragmentPresenter<FragmentSetting> {

    public static final String START_ANIMATOR = "startAnimator";
    public static final String OPEN_LIBRARY = "openLibrary";
    /**
     * Pending push change, one of the STATE_ constants; it stays 0 until setPushState runs, and
     * applyPushState does nothing for 0.
     */
    private int pushState;
    private static final int STATE_PUSH_DISABLED = 1;
    private static final int STATE_CALENDAR_ENABLED = 2;
    private static final int STATE_CALENDAR_DISABLED = 3;

    private ConfigChanger configChanger;

    /**
     * Running cleaner, or null; while it is non-null, clearCache starts nothing new.
     */
    private CacheCleanTask cacheCleaner;
    /**
     * Keys of the entries built in showBackupMenu.
     */
    private static final int MENU_BACKUP = 1;
    private static final int MENU_RESTORE = 2;
    private static final int MENU_CANCEL = 4;

    public SettingPresenter(FragmentSetting fragmentSetting) {
        super(fragmentSetting);
        mView = fragmentSetting;
        configChanger = new ConfigChanger();
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean res = false;
        switch (msg.what) {
            case MSG.MSG_PUSH_REPORT_SUCCESS:
                // The change recorded by setPushState takes effect only at this point, not when
                // the switch is toggled.
                applyPushState();
                res = true;
                break;
            case MSG.MSG_PUSH_REPORT_FAIL:
                APP.showToast(R.string.tip_sync_fail);
                res = true;
                break;
            case MSG.MSG_SETTING_CLEAN_CACHE_SUCCESS:
                // Cleared first so that the next clearCache call can start a new task.
                cacheCleaner = null;
                APP.sendEmptyMessage(MSG.MSG_APP_HIDE_PROGRESS_DIALOG);
                APP.showToast(R.string.clean_cache_succ);
                if (getView() != null)
                    getView().refreshCacheSize();
                res = true;
                break;
            default:
                break;
        }
        if (res)
            return res;

        return super.handleMessage(msg);
    }

    public boolean isCustomLightUp() {
        // Reads as on only when the time is exactly 12000, the value setCustomLightUp writes; any
        // other value, including 0, reads as off.
        return ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime == 12000;
    }

    public boolean isFullScreenNextPage() {
        return ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
    }

    public boolean isVolumeKeyEnabled() {
        return ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey;
    }

    public boolean isPushEnabled() {
        // Push reads as off until privacy is confirmed, whatever the stored flag says.
        return ActivityChecker.isPrivacyConfirmed() && ConfigMgr.getInstance().getGeneralConfig().mEnablePush;
    }

    public boolean isPushCalendarEnabled() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnablePushCalendar;
    }

    /**
     * Adds the sizes of the external and internal cache directories and formats the total for
     * display.
     */
    public String getCacheSize() {
        long rootSize = 0;
        rootSize += (int) FILE.getSizeDir(PATH.getCacheDir());
        rootSize += FILE.getSizeDir(PATH.getCacheDirInternal());

        return FILE.getFormatSize((int) rootSize);
    }

    public void clearCache() {
        // A repeated call while a cleaner exists is ignored; the field is reset in handleMessage
        // on MSG_SETTING_CLEAN_CACHE_SUCCESS.
        if (cacheCleaner == null) {
            cacheCleaner = new CacheCleanTask(getView().getHandler(), PATH.getCacheDir());
            cacheCleaner.start();
        }
    }

    public void showLogoutDialog() {
        AlertDialogController mControllerDialog;
        // Assumes the host activity is an ActivityBase; the cast throws for any other activity.
        mControllerDialog = ((ActivityBase) getView().getActivity()).getAlertDialogController();
        mControllerDialog.setListenerResult(new SettingLogoutListener(this));
        String msg = APP.getString(R.string.logout_account_tip);
        String leftText = APP.getString(R.string.cancel);
        String rightText = APP.getString(R.string.btn_signout);
        // The left button cancels and the right one signs out; SettingLogoutListener acts only on
        // event 11.
        mControllerDialog.showDialog(getView().getActivity(), msg, "", leftText, rightText, true);
    }

    public void login() {
        LoginLauncher.startLoginDelayed(getView().getActivity(), new OpenAccountSafetyRunnable(this));
    }

    public boolean setCustomLightUp(boolean checked) {
        // 12000 turns it on and 0 turns it off, which matches the comparison in isCustomLightUp.
        configChanger.customLightUpTimeTo(checked ? 12000 : 0);
        return true;
    }

    public boolean setFullScreenNextPage(boolean checked) {
        configChanger.enableFullScreenNextPage(checked);
        return true;
    }

    public boolean setVolumeKeyEnabled(boolean checked) {
        configChanger.enableVolumeKey(checked);
        return true;
    }

    /**
     * Only records the wanted calendar state and returns false; nothing changes until
     * MSG_PUSH_REPORT_SUCCESS triggers applyPushState. For example, unchecking sets pushState to
     * 3, and the success message then turns the calendar switch off and calls
     * onSyncStateChanged(false).
     */
    public boolean setPushState(boolean checked) {
        if (checked) {
            pushState = STATE_CALENDAR_ENABLED;
            return false;
        } else {
            pushState = STATE_CALENDAR_DISABLED;
            return false;
        }
    }

    private void applyPushState() {
        switch (pushState) {
            // Turns off both push and the calendar, then has the view refresh its checked states.
            case STATE_PUSH_DISABLED :
                configChanger.enablePushSwitch(false);
                configChanger.enablePushCalendarSwitch(false);
                if (getView() != null) {
                    getView().onUpdateChecked();
                }
            break;
            case STATE_CALENDAR_ENABLED :
                configChanger.enablePushCalendarSwitch(true);
                if (getView() != null) {
                    getView().onSyncStateChanged(true);
                }
            break;
            case STATE_CALENDAR_DISABLED :
                configChanger.enablePushCalendarSwitch(false);
                if (getView() != null) {
                    getView().onSyncStateChanged(false);
                }
            break;
        }
    }

    public void openMarket() {
        try {
            // A market URI for this package; if no activity can handle it, startActivity throws
            // and the failure toast is shown instead.
            Uri uri = Uri.parse("market://details?id=" + APP.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getView().getActivity().startActivity(intent);
        } catch (Exception e) {
            PluginRely.showToast(R.string.jump_market_fail);
        }
    }

    /**
     * 检查软件升级
     */
    public void checkUpdate() {
        SoftUpdateManager.checkForUpdate();
    }

    /**
     * 打开关于我们
     */
    public void openAboutUs() {
        String id = PluginUtil.makePluginUrl("pluginweb_pub_mine", "AboutUsFragment");
        PluginRouter.openUrl(getView().getActivity(), id, null);
    }

    public void showBackupMenu() {
        Map<Integer, String> menuMap = new ArrayMap<>();
        menuMap.put(MENU_BACKUP, APP.getString(R.string.setting_shelf_data_backup));
        menuMap.put(MENU_RESTORE, APP.getString(R.string.setting_shelf_data_restore));
        menuMap.put(MENU_CANCEL, APP.getString(R.string.cancel));
        BottomMenuDialogHelper bottomMenuDialogHelper = new BottomMenuDialogHelper(menuMap);
        bottomMenuDialogHelper.buildDialog(getView().getActivity(), new ShelfSyncMenuListener(this, bottomMenuDialogHelper));
        bottomMenuDialogHelper.showDialog();
    }

    public void syncSettings() {
        HttpChannel httpTask = new HttpChannel();
        httpTask.setOnHttpEventListener(new ConfigHttpListener(this));

        // Cancelling the progress dialog cancels the request held in httpTask.
        APP.showProgressDialog(APP.getString(R.string.tip_sync),
                new APP.ProgressCancelListener() {

                    @Override
                    public void onCancel(Object object) {
                        httpTask.cancel();
                    }
                });

        String url = URL.URL_GET_SETTING_INFO;
        url += "?usr=" + PluginRely.getUserName();
        // The signature covers the usr parameter just appended.
        url = PluginRely.appendURLParamWithSign(url, "usr");

        httpTask.requestUrl(url);
    }

    void applySettingsInfo(JSONObject jobj) {
        // The parsed settings reply is applied by ApplyLibraryVisibilityRunnable, posted through
        // the application.
        IreaderApplication.getInstance().post(new ApplyLibraryVisibilityRunnable(this, jobj));
    }

    /**
     * Returns false at once; on success, the switch is set later by SwitchViewRunnable in
     * onPersonRecommendResult.
     */
    public boolean setPersonRecommend(final boolean isOpen) {
        HttpChannel httpTask = new HttpChannel();
        httpTask.setOnHttpEventListener(new SwitchRequestListener(this, isOpen));

        APP.showProgressDialog(APP.getString(R.string.tip_sync),
                new APP.ProgressCancelListener() {

                    @Override
                    public void onCancel(Object object) {
                        httpTask.cancel();
                    }
                });
        String url = URL.URL_PERSON_RECOMMEND_REPORT;
        // The server flag is inverted: opening sends 0 and closing sends 1.
        url += "?userName=" + PluginRely.getUserName() + "&flag=" + (!isOpen ? 1 : 0);
        url = PluginRely.appendURLParamWithSign(url, "userName", "flag");
        httpTask.requestUrl(url);
        return false;
    }

    final void onPersonRecommendResult(boolean success, boolean isOpen) {
        if (success) {
            PluginRely.runOnUiThread(new SwitchViewRunnable(this, isOpen));
        } else {
            // The failure toast joins the setting name and the sync-failure text.
            APP.showToast(APP.getString(R.string.setting_person_recommend) + APP.getString(R.string.tip_sync_fail));
        }
    }

    public boolean setLibrarySwitch(final boolean isOpen) {
        // Fails fast when offline: it shows a toast and returns false without showing a dialog or
        // sending a request.
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(APP.getString(R.string.network_general_error));
            return false;
        }

        HttpChannel httpTask = new HttpChannel();
        httpTask.setOnHttpEventListener(new LibrarySwitchListener(this));
        APP.showProgressDialog(APP.getString(R.string.tip_sync),
                new RequestCancelListener(this, httpTask));


        String url = URL.URL_SET_LIBRARY;
        // switch is 1 to open and 2 to close, so isOpen false sends switch=2; the reply's switch
        // value is read back through LibrarySwitchListener, where only 1 means open.
        url += "?usr=" + PluginRely.getUserName() + "&switch=" + (isOpen ? 1 : 2);
        url = PluginRely.appendURLParamWithSign(url, "usr", "switch");
        httpTask.requestUrl(url);
        return false;
    }

    public boolean setPushSwitch(final boolean isOpen) {
        return false;
    }
}
