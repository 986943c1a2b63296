/*
 * Holds static flags for dialogs that are open and folds them, together with the presenter
 * manager's current state and the phone-time tip, into one bookshelf check.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.globalDialog.PhoneTimeTip;
import com.torbedor.iReader.reject.VersionCode;

import app.presenter.PresenterManager;

@VersionCode(750)
public class GlobalFieldRely {

    // 全局弹窗是否正在显示
    @VersionCode(750)
    public static boolean isShowingGlobalDialog = false;

    // 书架上是否有弹窗正在显示
    @VersionCode(760)
    public static boolean isShowingDialogOnBookshelf() {
        return isShowingGlobalDialog || PresenterManager.getInstance().hasCurrent() || PhoneTimeTip.isShowing || isShowShelfSync;
    }

    @VersionCode(760)
    // 书架是否有弹出框显示
    public static boolean isShowShelfSync;
}
