package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torbedor.iReader.app.APP;

/**
 * Reads a meta-data entry of this app's manifest.
 */
final class ManifestMetaReader {

    private ManifestMetaReader() {
    }

    /** The entry's value as text, or null when there is none. */
    static String getMetaValue(String key) {
        try {
            Context context = APP.getAppContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
