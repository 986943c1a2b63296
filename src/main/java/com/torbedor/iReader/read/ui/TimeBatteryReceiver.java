package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the reader's info bar clock and battery level current: each minute tick and each battery
 * change is handed to the layout core, which redraws the info bar.
 */
class TimeBatteryReceiver extends BroadcastReceiver {
    final BookBrowserFragment fragment;

    TimeBatteryReceiver(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.layoutCore == null || intent == null) {
            return;
        }
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            fragment.layoutCore.setInformationPowerParam(scale > 0 ? level / (float) scale : 0.0F);
        } else {
            fragment.currentTime.setToNow();
            fragment.layoutCore.setInformationTimeParam(fragment.currentTime.format("%H:%M"));
        }
        fragment.layoutCore.onRefreshInfobar();
    }
}
