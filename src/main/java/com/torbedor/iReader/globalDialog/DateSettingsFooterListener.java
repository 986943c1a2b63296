/*
 * Handles footer button events of the phone-time prompt: one button opens the system date settings
 * screen, the other only logs a cancel click.
 */
package com.torbedor.iReader.globalDialog;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class DateSettingsFooterListener implements IDefaultFooterListener {
    final Activity activity;

    DateSettingsFooterListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int which, Object msg) {
        // Codes other than 11 and 12 fall through with no action and no logging.
        switch (which) {
            case 11: // modify-time button
                Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                activity.startActivity(intent);
                PhoneTimeTip.logClick("set_time");
                break;
            case 12: // cancel button
                PhoneTimeTip.logClick("cancel");
                break;
        }
    }
}
