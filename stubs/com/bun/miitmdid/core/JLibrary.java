/*
 * Plain stand-in for the device-identifier SDK (a device service, not rebuilt here): its
 * entry point, which the app calls once consent is given. No identifier service runs here.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    private static Context sContext;

    public static void InitEntry(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
