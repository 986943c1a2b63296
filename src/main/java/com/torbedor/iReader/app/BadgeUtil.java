package com.torbedor.iReader.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.LOG;

/**
 * The number on the app's launcher icon.
 */
public class BadgeUtil {

    public static final String KEY_BADGE_COUNT = "app_badge_count";

    /** Keeps the count and asks the launcher to show it (launchers that know the badge broadcast). */
    public static void setBadgeCount(Context context, int count) {
        int value = Math.max(0, count);
        SPHelper.getInstance().setInt(KEY_BADGE_COUNT, value);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", value);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
