package com.torbedor.iReader.provider;

import android.net.Uri;

import com.torbedor.iReader.app.APP;

/**
 * Tells watchers outside the app (through content uris) that the reading data, the account or
 * the app's foreground state changed.
 */
public class CommonProvider {

    private static void notifyChange(String path) {
        Uri uri = Uri.parse("content://" + APP.getAppContext().getPackageName() + ".common/" + path);
        APP.getAppContext().getContentResolver().notifyChange(uri, null);
    }

    /** Reading data (times, progress) was uploaded or changed. */
    public static void notifyDataChanged() {
        notifyChange("data");
    }

    public static void onAccountChanged() {
        notifyChange("account");
    }

    public static void onAppBackground() {
        notifyChange("background");
    }
}
