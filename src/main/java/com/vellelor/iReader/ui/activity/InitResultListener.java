/*
 * Permission result callback: on success it starts the app, and on failure it loads the theme,
 * re-registers the activity as current and shows the dialog for still-denied permissions.
 */
package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.app.APP;
import app.permission.PermissionUtils;

class InitResultListener implements PermissionUtils.PermissionCallback {
    final WelcomeActivity activity;

    InitResultListener(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void onResult(boolean succeed) {
        if (!succeed) {
            APP.initTheme();
            activity.initCurrActivity();
            PermissionUtils.showPermissionDialog(PermissionUtils.getDeniedPermissions(PermissionUtils.EMPTY_PERMISSIONS));
        } else {
            activity.startApp();
        }
    }
}
