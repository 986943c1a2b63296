package com.torbedor.iReader.tools;

import android.os.Build;

public class RomUtil {

    /** The system's web view handles going back itself (Android 5 and later). */
    public static boolean isCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
