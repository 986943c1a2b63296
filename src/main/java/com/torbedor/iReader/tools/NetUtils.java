package com.torbedor.iReader.tools;

import android.content.Context;

public class NetUtils {

    /** The network's name (wifi, carrier and generation), as NetworkUtil names it. */
    public static String getNetType(Context context) {
        return NetworkUtil.getNetworkTypeName(context);
    }
}
