/*
 * Classifies the current connection into integer codes for Wi-Fi, or for a carrier APN combined
 * with a 2G, 3G or 4G generation, and maps those codes to display names. getNetworkType2 does the
 * core work. It checks the active connection and returns NET_WIFI for Wi-Fi. For mobile data it
 * reads the preferred APN's user field first, then the connection's extra info, and picks the
 * generation from isThreeGNetwork and isLteNetwork. getNetworkTypeName and isWifiNetwork build on
 * that code, while isNetworkConnected inspects every network through the application context
 * rather than a passed one.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class NetworkUtil {
    public static final String TAG = "v";
    // 中国电信 (CTWAP/CTNET)
    public static final String CARRIER_CTWAP = "ctwap";
    public static final String CARRIER_CTNET = "ctnet";
    // 中国移动 (CMWAP/CMNET)
    public static final String CARRIER_CMWAP = "cmwap";
    public static final String CARRIER_CMNET = "cmnet";
    // 中国联通 (3GNET/3GWAP, UNIWAP/UNINET)
    public static final String CARRIER_3GNET = "3gnet";
    public static final String CARRIER_3GWAP = "3gwap";
    public static final String CARRIER_UNIWAP = "uniwap";
    public static final String CARRIER_UNINET = "uninet";
    // 无类型
    public static final int NET_NONE = 0;
    public static final int NET_CODE_1 = 1;
    public static final int NET_CODE_2 = 2;
    public static final int NET_CODE_3 = 3;
    public static final int NET_WIFI = 4;
    public static final int NET_CTWAP_4G = 5;
    public static final int NET_CTNET_4G = 6;
    public static final int NET_CTWAP_3G = 7;
    public static final int NET_CTNET_3G = 8;
    public static final int NET_CTWAP_2G = 9;
    public static final int NET_CTNET_2G = 10;
    public static final int NET_CMWAP_4G = 11;
    public static final int NET_CMNET_4G = 12;
    public static final int NET_CMWAP_3G = 13;
    public static final int NET_CMNET_3G = 14;
    public static final int NET_CMWAP_2G = 15;
    public static final int NET_CMNET_2G = 16;
    public static final int NET_UNIWAP_4G = 17;
    public static final int NET_UNINET_4G = 18;
    public static final int NET_UNIWAP_3G = 19;
    public static final int NET_UNINET_3G = 20;
    public static final int NET_UNIWAP_2G = 21;
    public static final int NET_UNINET_2G = 22;
    /**
     * Returned for a null context, a missing connectivity service, a type that is neither Wi-Fi
     * nor mobile, or a mobile APN that matches no known name.
     */
    public static final int NET_OTHER = 23;
    /**
     * Queried in getNetworkType2 to read the user column of the preferred APN row.
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    static public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Returns true as soon as any listed network is CONNECTED, whatever its type; a null or
        // empty list gives false.
        NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
        if (infos != null && infos.length > 0) {
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getNetworkTypeName(Context context) {
        if (context == null) return null;
        // The resource array must hold at least 20 entries. The indices follow their own grouping
        // rather than the code order, e.g. NET_CMNET_3G (14) maps to index 2 while NET_CTNET_3G
        // (8) maps to index 8.
        String[] netTypes = APP.getResources().getStringArray(R.array.diagnose_net_type);
        switch (getNetworkType2(context)) {
            case NET_WIFI:
                return netTypes[0];
            case NET_CTWAP_4G:
                return netTypes[12];
            case NET_CTNET_4G:
                return netTypes[9];
            case NET_CTWAP_3G:
                return netTypes[11];
            case NET_CTNET_3G:
                return netTypes[8];
            case NET_CTWAP_2G:
                return netTypes[10];
            case NET_CTNET_2G:
                return netTypes[7];
            case NET_CMWAP_4G:
                return netTypes[6];
            case NET_CMNET_4G:
                return netTypes[3];
            case NET_CMWAP_3G:
                return netTypes[5];
            case NET_CMNET_3G:
                return netTypes[2];
            case NET_CMWAP_2G:
                return netTypes[4];
            case NET_CMNET_2G:
                return netTypes[1];
            case NET_UNIWAP_4G:
                return netTypes[18];
            case NET_UNINET_4G:
                return netTypes[15];
            case NET_UNIWAP_3G:
                return netTypes[17];
            case NET_UNINET_3G:
                return netTypes[14];
            case NET_UNIWAP_2G:
                return netTypes[16];
            case NET_UNINET_2G:
                return netTypes[13];
            // NET_NONE, NET_OTHER and every other unlisted code fall to the last entry, index 19.
            default:
                return netTypes[19];
        }
    }

    public static boolean isWifiNetwork(Context context) {
        int netType = getNetworkType2(context);
        if (netType == NET_WIFI)
            return true;
        return false;
    }

    public static boolean isThreeGNetwork(Context context) {
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // EDGE, GPRS and 1xRTT give false, while 3G-class types and LTE give true. So true
            // here means 3G or faster, and getNetworkType2 relies on isLteNetwork to separate out
            // 4G.
            int type = telManager.getNetworkType();
            if (type == TelephonyManager.NETWORK_TYPE_EDGE) {
                return false;
            }
            if (type == TelephonyManager.NETWORK_TYPE_GPRS) {
                return false;
            }
            if (type == TelephonyManager.NETWORK_TYPE_HSPA) {
                return true;
            }
            if (type == TelephonyManager.NETWORK_TYPE_UMTS) {
                return true;
            }


            if (type == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                return true;
            }
            if (type == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                return true;
            }
            if (type == TelephonyManager.NETWORK_TYPE_1xRTT) {
                return false;
            }
            if (type == TelephonyManager.NETWORK_TYPE_EHRPD) {
                return true;
            }
            if (type == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                return true;
            }
            if (type == TelephonyManager.NETWORK_TYPE_LTE) {
                return true;
            } else if (type == TelephonyManager.NETWORK_TYPE_EHRPD) {
                return true;
            } else if (type == TelephonyManager.NETWORK_TYPE_HSPAP) {
                return true;
            } else if (type == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                return true;
            } else if (type == TelephonyManager.NETWORK_TYPE_HSDPA) {
                return true;
            } else if (type == TelephonyManager.NETWORK_TYPE_HSUPA) {
                return true;
            }
        } catch (Throwable e) {
            // Any failure, such as a null telephony service or a thrown SecurityException, is
            // reported as not 3G.
            return false;
        }

        // Unknown or unlisted radio types also give false, which getNetworkType2 turns into a 2G
        // code.
        return false;
    }

    public static boolean isLteNetwork(Context context) {
        try {
            if (context == null) {
                return false;
            }
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                int type = telManager.getNetworkType();
                // Only LTE counts, so other fast types such as HSPAP end up with a 3G code in
                // getNetworkType2.
                if (type == TelephonyManager.NETWORK_TYPE_LTE) {
                    return true;
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    public static int getNetworkType2(Context context) {
        if (context == null) {
            return NET_OTHER;
        }
        ConnectivityManager ctManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ctManager == null) {
            return NET_OTHER;
        }
        NetworkInfo activeNetInfo = ctManager.getActiveNetworkInfo();
        // No active network, or one that is not available, gives NET_NONE, which is distinct from
        // NET_OTHER for an unrecognized connection.
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return NET_NONE;
        }
        int nType = activeNetInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            // Computed once and reused by every branch below; isLteNetwork is consulted only when
            // this is true.
            boolean isThreeGNetwork = isThreeGNetwork(context);
            Cursor c = null;
            try {
                c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                if (c != null) {
                    // An empty cursor or a missing user column can throw. The catch swallows that,
                    // so detection falls through to the extra info check, and the finally closes
                    // the cursor on every path, including the early returns.
                    c.moveToFirst();
                    String user = c.getString(c.getColumnIndex("user"));
                    if (!TextUtils.isEmpty(user)) {
                        if (user.startsWith(CARRIER_CTWAP)) {
                            // Example: a user starting with "ctwap" on LTE gives isThreeGNetwork
                            // true and isLteNetwork true, so the result is NET_CTWAP_4G (5), which
                            // getNetworkTypeName shows as entry 12.
                            return isThreeGNetwork ? (isLteNetwork(context) ? NET_CTWAP_4G : NET_CTWAP_3G) : NET_CTWAP_2G;
                        } else if (user.startsWith(CARRIER_CTNET)) {
                            return isThreeGNetwork ? (isLteNetwork(context) ? NET_CTNET_4G : NET_CTNET_3G) : NET_CTNET_2G;
                        }
                    }
                }
            } catch (Exception e) {
                /*ignore*/
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            String extraInfo = activeNetInfo.getExtraInfo();
            if (extraInfo != null) {
                // Lowercased before the equals checks, e.g. extra info "CMNET" on a UMTS link
                // becomes "cmnet" and gives NET_CMNET_3G (14).
                extraInfo = extraInfo.toLowerCase();
                if (extraInfo.equals(CARRIER_CMWAP)) {
                    return isThreeGNetwork ? (isLteNetwork(context) ? NET_CMWAP_4G : NET_CMWAP_3G) : NET_CMWAP_2G;
                } else if (extraInfo.equals(CARRIER_CMNET)) {
                    return isThreeGNetwork ? (isLteNetwork(context) ? NET_CMNET_4G : NET_CMNET_3G) : NET_CMNET_2G;
                } else if (extraInfo.equals(CARRIER_3GNET) || extraInfo.equals(CARRIER_UNINET)) {
                    return isThreeGNetwork ? (isLteNetwork(context) ? NET_UNINET_4G : NET_UNINET_3G) : NET_UNINET_2G;
                } else if (extraInfo.equals(CARRIER_3GWAP) || extraInfo.equals(CARRIER_UNIWAP)) {
                    return isThreeGNetwork ? (isLteNetwork(context) ? NET_UNIWAP_4G : NET_UNIWAP_3G) : NET_UNIWAP_2G;
                }
            }
        }
        // Reached for other connection types, or for a mobile APN matching none of the names
        // above.
        return NET_OTHER;
    }

}
