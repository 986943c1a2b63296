package com.torbedor.iReader.fileDownload.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Watches app installs, so a downloaded apk stops counting as waiting for install once its
 * package is added.
 */
public class ApkReceiver extends BroadcastReceiver {
    private static ApkReceiver receiver;

    public static synchronized void register(Context context) {
        if (context == null || receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        receiver = new ApkReceiver();
        context.registerReceiver(receiver, filter);
    }

    public static synchronized void unregister(Context context) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered with this context
        }
        receiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            PendingApkRegistry.unmarkPending(data.getSchemeSpecificPart());
        }
    }
}
