package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.content.Context;

import com.ta.utdid2.device.UTDevice;
import com.torbedor.iReader.tools.MD5;

import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers of the log upload.
 */
public final class RepairUtil {

    private RepairUtil() {
    }

    /**
     * MD5 of the params (sign and sign_type left out) as key=value pairs in key order joined by
     * '&', followed by the value of the salt key; e.g. {a=1, topic=t} with "topic" signs
     * "a=1&topic=t" + "t".
     */
    public static String buildSign(Map<String, String> params, String saltKey) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        sorted.remove("sign_type");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        String salt = params.get(saltKey);
        sb.append(salt == null ? "" : salt);
        return MD5.getMD5(sb.toString());
    }

    public static String getDeviceId(Context context) {
        try {
            return UTDevice.getUtdid(context);
        } catch (Exception e) {
            return "";
        }
    }
}
