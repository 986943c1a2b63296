/*
 * Footer handler for the privacy dialog: code 11 records acceptance, sets bit 8 in userGuideFlags
 * so needsUserGuide turns false, and re-runs showSplash, while any other code exits the app.
 */
package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class PrivacyDialogListener implements IDefaultFooterListener {
    final WelcomeActivity activity;

    PrivacyDialogListener(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void onEvent(int code, Object msg) {
        if (11 == code) {
            ActivityChecker.confirmPrivacy(true);
            activity.userGuideFlags = activity.userGuideFlags | 8;
            activity.showSplash();
            return;
        }
        APP.onAppExit();
    }
}
