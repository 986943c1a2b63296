/*
 * Decides whether to show a prompt about the phone time and builds it. showIfNeeded checks the
 * static canShow flag, the never-show preference and that the main tab page is alone in the cover
 * stack, then posts ShowPhoneTimeTipRunnable. showDialog runs later and rechecks global dialog and
 * presenter state before showing. canShow must be set true elsewhere, and showDialog sets it back
 * to false; isShowing is set on show and cleared by DismissResetListener.
 */
package com.torbedor.iReader.globalDialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import app.presenter.PresenterManager;
import app.startup2.TabConfig;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

public class PhoneTimeTip {
    public static final String PREF_NEVER_SHOW = "phone_time_tip_never";
    public static boolean canShow;
    public static boolean isShowing;

    public static void showIfNeeded(BaseFragment fragment) {
        if (!canShow) {
            return;
        }

        if (SPHelperTemp.getInstance().getBoolean(PREF_NEVER_SHOW, false)) {
            return;
        }

        // With no fragment passed in, falls back to the top fragment of the current activity when
        // it is an ActivityBase; otherwise it returns without showing.
        if (fragment == null) {
            Activity activity = APP.getCurrActivity();
            if (activity instanceof ActivityBase) {
                fragment = ((ActivityBase) activity).getCoverFragmentManager().getTopFragment();
            }

            if (fragment == null) {
                return;
            }
        }

        BaseFragment topFragment = fragment.getCoverFragmentManager().getTopFragment();
        // Shows only when the main tab fragment is on top and is the only fragment in the cover
        // stack, so nothing covers the main page.
        if (!(topFragment instanceof MainTabFragment) || fragment.getCoverFragmentManager().getFragmentCount() > 1) {
            return;
        }

        // Posting defers showDialog to a later run instead of showing the dialog inline.
        IreaderApplication.getInstance().post(new ShowPhoneTimeTipRunnable());
    }

    public static void showDialog() {
        if (GlobalFieldRely.isShowingGlobalDialog) {
            return;
        }

        // Shows when tab config is off, or when the presenter manager has neither a current nor a
        // pending item; && binds tighter than ||.
        if (!TabConfig.isEnabled() || !PresenterManager.getInstance().hasCurrent() && !PresenterManager.getInstance().hasPending()) {
            Activity activity = APP.getCurrActivity();
            if (activity != null && activity instanceof ActivityBase) {
                AlertDialogController controller = ((ActivityBase) activity).getAlertDialogController();
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.alert_phone_time_tip, null);
                Util.applyAlertDialogCenterMargin(viewGroup);
                ((CheckBox) viewGroup.findViewById(R.id.delete_source_checkbox)).setOnCheckedChangeListener(new NeverShowCheckListener());
                IDefaultFooterListener listener = new DateSettingsFooterListener(activity);
                controller.setDismissListener(new DismissResetListener());
                controller.setListenerResult(listener);
                controller.showDialog(activity, viewGroup, activity.getString(R.string.ask_tital), activity.getString(R.string.btn_cancel), activity.getString(R.string.phone_time_modify), true, false);
                // Flags are set after showDialog returns; with canShow false, later showIfNeeded
                // calls do nothing until something sets it again.
                isShowing = true;
                canShow = false;
                logExpose();
            }
        }
    }

    /**
     * Reports a click on the prompt with the given result type; logExpose sends the same fields
     * with "expose" as a show event.
     */
    static void logClick(String cli_res_type) {
        EventMapData data = new EventMapData();
        data.page_type = "window";
        data.cli_res_type = cli_res_type;
        data.block_type = "window";
        data.block_name = "修改时间弹窗";
        Util.clickEvent(data);
    }

    private static void logExpose() {
        EventMapData data = new EventMapData();
        data.page_type = "window";
        data.cli_res_type = "expose";
        data.block_type = "window";
        data.block_name = "修改时间弹窗";
        Util.showEvent(data);
    }
}
