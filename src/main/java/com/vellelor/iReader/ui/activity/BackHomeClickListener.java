package com.vellelor.iReader.ui.activity;

import app.permission.PermissionUtils;

/**
 * Asks for the permissions still denied; the welcome screen's init listener starts the app (or
 * explains what is missing) with the answer.
 */
class BackHomeClickListener implements Runnable {

    final WelcomeActivity activity;
    final String[] permissions;

    BackHomeClickListener(WelcomeActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void run() {
        PermissionUtils.requestPermissions(permissions, 0, activity.initListener);
    }
}
