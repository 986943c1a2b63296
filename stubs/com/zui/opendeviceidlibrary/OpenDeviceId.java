/*
 * Plain stand-in for a vendor's open-device-id service client (a device service, not rebuilt
 * here). Without the vendor's service there is no connection, so the callback is never called.
 */
package com.zui.opendeviceidlibrary;

import android.content.Context;

public class OpenDeviceId {
    /** Told when the service is connected. */
    public interface a_2 {
        void a(OpenDeviceId openDeviceId);
    }

    private final Context mContext;
    private final a_2 mCallback;

    public OpenDeviceId(Context context, a_2 callback) {
        mContext = context;
        mCallback = callback;
    }
}
