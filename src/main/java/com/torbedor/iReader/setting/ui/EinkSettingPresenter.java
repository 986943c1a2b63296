/*
 * Backs the e-ink settings fragment: the screen's actions call methods here that change local read
 * config, open other pages, or send signed requests to the server through HttpChannel behind a
 * cancellable progress dialog. The request listeners call back into applySettingInfo and
 * updateSwitches, which hand results on as posted or UI-thread runnables before the view is
 * touched. Cache cleaning runs on a CacheCleanTask whose completion arrives as a handler message.
 * The cacheTask field blocks a second clean until that message clears it.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Message;
import android.support.v4.util.ArrayMap;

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

public class EinkSettingPresenter extends FragmentPresenter<EinkSettingFragment> {
    /**
     * These keys come back as the item id in BackupMenuClickListener, so the two must match.
     */
    private static final int BACKUP_ITEM = 1;
    private static final int RESTORE_ITEM = 2;
    private static final int CANCEL_ITEM = 4;

    /**
     * Non-null while a clean is running. handleMessage resets it when the success message arrives,
     * and startCacheClean checks it.
     */
    private CacheCleanTask cacheTask;
    /**
     * Created on the first change to the full-screen page setting and reused after that.
     */
    private ConfigChanger configChanger;

    public EinkSettingPresenter(EinkSettingFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;

        switch (msg.what) {
            // CacheCleanTask sends this through the fragment's handler once both directories have
            // been processed.
            case MSG.MSG_SETTING_CLEAN_CACHE_SUCCESS:
                cacheTask = null;
                APP.sendEmptyMessage(MSG.MSG_APP_HIDE_PROGRESS_DIALOG);
                APP.showToast(R.string.clean_cache_succ);
                if (getView() != null) {
                    getView().closeFragment();
                }
                handled = true;
                break;
            default:
                break;
        }
        // Messages not handled here fall through to the base presenter.
        return handled || super.handleMessage(msg);

    }    public void openAccountPage() {
        // LoginLauncher is given OpenAccountRunnable, which checks the view and activity again
        // before opening the page.
        LoginLauncher.startLoginDelayed(getView().getActivity(), new OpenAccountRunnable(this));
    }

    public boolean isFullScreenNextPage() {
        return ConfigMgr.getInstance().getReadConfig().mEnableFullScreenNextPage;
    }

    public boolean setFullScreenNextPage(boolean enable) {
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }

        configChanger.enableFullScreenNextPage(enable);
        // Always returns true. The change is made locally and this method has no failure path.
        return true;
    }public void syncSettings() {
        HttpChannel request = new HttpChannel();
        request.setOnHttpEventListener(new SettingInfoRequestListener(this));

        // Cancelling the progress dialog cancels this request through SyncCancelListener.
        APP.showProgressDialog(APP.getString(R.string.tip_sync), new SyncCancelListener(this, request));
        String url = URL.URL_GET_SETTING_INFO + "?usr=" + PluginRely.getUserName();
        // The names given here are the query parameters to include in the signature, so each new
        // parameter must be listed.
        url = PluginRely.appendURLParamWithSign(url, "usr");
        request.getUrlString(url);
    }

    public boolean syncPersonRecommend(boolean enable) {
        HttpChannel request = new HttpChannel();
        request.setOnHttpEventListener(new RecommendRequestListener(this, enable));
        APP.showProgressDialog(APP.getString(R.string.tip_sync), new RecommendCancelListener(this, request));
        // The flag is inverted: enabling sends flag=0 and disabling sends flag=1.
        String url = URL.URL_PERSON_RECOMMEND_REPORT + "?userName=" + PluginRely.getUserName() + "&flag=" + (enable ? 0 : 1);
        url = PluginRely.appendURLParamWithSign(url, "userName", "flag");
        request.getUrlString(url);
        // Returns false at once. The switch's final state reaches the view later, through
        // RecommendRequestListener and updateSwitches.
        return false;
    }public boolean setLibrarySwitch(boolean open) {
        // With no network, nothing is sent and no dialog is shown; only a general error toast
        // appears.
        if (PluginRely.isNetInvalid()) {
            PluginRely.showToast(APP.getString(R.string.network_general_error));
            return false;
        } else {
            HttpChannel request = new HttpChannel();
            request.setOnHttpEventListener(new LibrarySwitchRequestListener(this));
            APP.showProgressDialog(APP.getString(R.string.tip_sync), new LibrarySwitchCancelListener(this, request));
            // The switch parameter is 1 to open the library and 2 to close it, and both usr and
            // switch are signed.
            String url = URL.URL_SET_LIBRARY + "?usr=" + PluginRely.getUserName() + "&switch=" + (open ? 1 : 2);
            url = PluginRely.appendURLParamWithSign(url, "usr", "switch");
            request.getUrlString(url);
            return false;
        }
    }

    public void showBackupMenu() {
        Map<Integer, String> items = new ArrayMap<>();

        items.put(BACKUP_ITEM, APP.getString(R.string.setting_shelf_data_backup));
        items.put(RESTORE_ITEM, APP.getString(R.string.setting_shelf_data_restore));
        items.put(CANCEL_ITEM, APP.getString(R.string.cancel));
        BottomMenuDialogHelper helper = new BottomMenuDialogHelper(items);
        // The listener gets the helper so it can dismiss the menu on every tap, before acting on
        // the id.
        helper.buildDialog(getView().getActivity(), new BackupMenuClickListener(this, helper));
        helper.showDialog();
    }

    public String getCacheSize() {
        byte base = 0;
        // Byte sizes of both cache directories are summed and cast to int before formatting. For
        // example, 1048576 bytes plus 524288 bytes gives 1572864, which is then formatted.
        int cacheSize = (int) (base + FILE.getSizeDir(PATH.getCacheDir()));
        int totalSize = (int) (cacheSize + FILE.getSizeDir(PATH.getCacheDirInternal()));
        return FILE.getFormatSize(totalSize);
    }

    public void startCacheClean() {
        // While a clean is already running, calls are ignored, so repeated taps start one thread.
        if (this.cacheTask == null) {
            String cacheDir = PATH.getCacheDir();
            // The fragment's handler is the one the success message is sent to.
            this.cacheTask = new CacheCleanTask(this.getView().getHandler(), cacheDir);
            this.cacheTask.start();
        }
    }

    public void checkSoftUpdate() {
        SoftUpdateManager.checkForUpdate();
    }

    public void openAboutUs() {
        String url = PluginUtil.makePluginUrl("pluginweb_pub_mine", "AboutUsFragment");
        PluginRouter.openUrl(this.getView().getActivity(), url, null);
    }

    public void confirmLogout() {
        ActivityBase activity = (ActivityBase)this.getView().getActivity();
        AlertDialogController controller = activity.getAlertDialogController();
        EinkLogoutListener listener = new EinkLogoutListener(this);
        // The listener must be set before the dialog is shown so that the button events reach
        // EinkLogoutListener.
        controller.setListenerResult(listener);
        String message = APP.getString(R.string.logout_account_tip);
        String cancelText = APP.getString(R.string.cancel);
        String confirmText = APP.getString(R.string.btn_signout);
        controller.showDialog(this.getView().getActivity(), message, "", cancelText, confirmText, true);
    }

    void applySettingInfo(JSONObject settingInfo) {
        // ApplySettingInfoRunnable does the view work when the posted task runs, and a null
        // payload is passed on unchanged.
        IreaderApplication.getInstance().post(new ApplySettingInfoRunnable(this, settingInfo));
    }

    /**
     * When success is false, a recommend sync-failure toast is shown and the switch is left as it
     * is. When it is true, the switch is set to checked on the UI thread.
     */
    final void updateSwitches(boolean success, boolean checked) {
        if (success) {
            PluginRely.runOnUiThread(new FullScreenViewRunnable(this, checked));
        } else {
            String message = APP.getString(R.string.setting_person_recommend) + APP.getString(R.string.tip_sync_fail);
            APP.showToast(message);
        }
    }
}
