/*
 * Gathers device, app and account facts for log reporting and turns them into strings: version
 * data, screen size, IMEI, SIM serial, carrier code, a UT device id, a session id, and MD5
 * signatures over parameters. Most getters catch their own failures and return an empty string, -1
 * or a fixed code instead of throwing. buildClientData calls the getters through
 * BEvent.getAppContext() and assembles one flat map. Both generateSessionId and buildClientData
 * write to SPHelperTemp, so calling them changes stored state, and isDeviceAllowed reads the
 * network allow-list held in LogConstants.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ta.utdid2.device.UTDevice;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.ReportTopics;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * @deprecated 已过时
 */
@Deprecated
public final class ClientInfo {
    private ClientInfo() {
        throw new AssertionError();
    }


    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;

    /**
     * A value of -1 means the current moment, and any other value is taken as epoch milliseconds.
     * The date is formatted as yyyyMMdd and parsed, giving an eight-digit int whose numeric order
     * matches day order, so days can be compared with < and >.
     */
    public static int dateToInt(long dataTimeLong) {
        return Integer.parseInt(DateFormat.format("yyyyMMdd", (dataTimeLong == -1) ? new Date() : new Date(dataTimeLong)).toString());
    }


    /**
     * The NO_LIMIT_VALUE setting allows any network. Otherwise allowedNetworkTypes is a
     * comma-separated list of network type numbers, matched ignoring case against
     * Device.getCurrentNetType() as a string. With "1,3" and a current type of 3, the loop finds
     * "3" and returns true; with type 2 it falls through to false.
     */
    public static boolean isDeviceAllowed() {

        if (LogConstants.allowedNetworkTypes.equals(LogConstants.NO_LIMIT_VALUE)) {
            return true;
        }

        String type = String.valueOf(Device.getCurrentNetType());
        String[] networkTypes = LogConstants.allowedNetworkTypes.split(",");
        int arrayNum = 0;
        if (networkTypes == null) {
            arrayNum = 0;
        } else {
            arrayNum = networkTypes.length;
        }
        // split drops trailing empty strings, so a setting made only of commas yields an empty
        // array, and in that case the whole raw setting is compared with the type instead.
        if (arrayNum == 0) {
            return LogConstants.allowedNetworkTypes.equalsIgnoreCase(type);
        }
        for (int i = 0; i < arrayNum; i++) {
            if (networkTypes[i].equalsIgnoreCase(type)) {
                return true;
            }
        }

        return false;
    }

    // 生成 Session ID，取按照 YYMMDDHHMMSSZZZZZZ.用户ID,进行md5结果
    @SuppressLint("DefaultLocale")
    public static String generateSessionId(Context ctx) {

        String sessionId = null;
        try {

            sessionId = "";

            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            int sec = cal.get(Calendar.SECOND);
            int ms = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 1000000;

            sessionId = String.format("%02d%02d%02d%02d%02d%02d%06d", year % 100, month, day, hour, min, sec, ms);

            sessionId = MD5.getMD5(Account.getInstance().getUserName() + "_" + sessionId);
            LOG.d("sessionId::" + sessionId);
        } catch (Exception e) {
            sessionId = "unknown";
            LOG.e("generateSession::" + e);
        } finally {
            // The finally block runs on success and failure alike, so the value stored under
            // SESSION_ID_KEY matches what is returned, "unknown" included.
            SPHelperTemp.getInstance().setString(LogConstants.SESSION_ID_KEY, sessionId);
        }
        return sessionId;
    }

    // 获取 Device ID
    public static String getEncodedDeviceId(Context ctx) {
        String encodedId = "";
        try {
            // The UT device id is URL-encoded for use in query strings; if the lookup or the
            // encoding throws, the empty string is returned.
            encodedId = Util.urlEncode(UTDevice.getUtdid(ctx));
        } catch (Exception e) {
            LOG.e("Could not get device id");
        }
        return encodedId;
    }

    // 获取包名
    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    // 获取应用 Name
    public static String getAppName(Context ctx) {
        String appName = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            // Resolves the label from this package's own ApplicationInfo; an unknown package
            // leaves the empty string.
            appName = (String) pm.getApplicationLabel(pm.getApplicationInfo((ctx.getPackageName()), 0));
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not get app name");
        }
        return appName;
    }

    // 获取 versionCode
    public static Integer getVersionCode(Context ctx) {
        // -1 marks a failed lookup, and buildClientData passes it on as the text -1.
        int version = -1;
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pinfo.versionCode;
        } catch (Exception e) {
            LOG.e("Could not get versionCode:", e);
        }
        return version;
    }

    // 获取 versionName
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            LOG.e("Could not get versionName:", e);
        }
        return versionName;
    }

    // 获取分辨率
    public static String getScreenResolution(Context ctx) {
        // Fills metrics with getMetrics first so the catch branch has usable numbers, then asks
        // for getRealMetrics through reflection. Both paths print the larger side first, so a 1080
        // by 1920 screen reads "1920x1080" in either orientation. If even getDefaultDisplay fails,
        // metrics stays zero and the result is "0x0".
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Display display= wm.getDefaultDisplay();
            display.getMetrics(metrics);
            DisplayMetrics rmetrics = new DisplayMetrics();
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, rmetrics);
            return String.format(Locale.US, "%dx%d", Math.max(rmetrics.widthPixels, rmetrics.heightPixels), Math.min(rmetrics.widthPixels, rmetrics.heightPixels));
        } catch (Exception e) {
            return String.format(Locale.US, "%dx%d", Math.max(metrics.widthPixels, metrics.heightPixels), Math.min(metrics.widthPixels, metrics.heightPixels));
        }
    }



    // 获取 IMEI
    public static String getImei(Context ctx) {
        String IMEI = "";
        try {
            // Any failure, such as a SecurityException from a missing permission or a null
            // TelephonyManager, is logged and leaves the empty string.
            IMEI = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            LOG.e("Could not get IMEI:", e);
        }
        return IMEI;
    }

    // 返回 SIM SN
    public static String getSimSerial(Context ctx) {
        String simSN = "";
        try {
            // Failures are logged and leave the empty string.
            simSN = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (Exception e) {
            LOG.e("Could not get Sim netCode:", e);
        }
        return simSN;
    }

    // 返回 0 为移动用户，1 为联通用户，3 为电信用户，其他运营商返回运营商代码，无可用 SIM 时返回 2
    public static String getCarrierCode(Context ctx) {
        // Only a READY SIM with a non-empty operator code is mapped: for example "46001" gives
        // "1", and a code not in the lists is returned unchanged. Any other SIM state, an empty
        // code or an exception falls through to "2".
        try {
            TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                int simState = telManager.getSimState();
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    String simNumeric = telManager.getSimOperator();
                    if (simNumeric.length() > 0) {
                        if (simNumeric.equals("46000") || simNumeric.equals("46002") || simNumeric.equals("46007")) {
                            return "0";
                        } else if (simNumeric.equals("46001")) {
                            return "1";
                        } else if (simNumeric.equals("46003") || simNumeric.equals("46005") || simNumeric.equals("46011")) {
                            return "3";
                        } else {
                            return simNumeric;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.e("Could not get Sim netCode:", e);
        }
        return "2";
    }

    public static String getClientDataSign(Context ctx) {
        String clientDataSign = "";
        try {
            String version = Device.APP_UPDATE_VERSION;
            String channel = Device.channel;
            int buildNumber = getVersionCode(ctx);
            String uid = Account.getInstance().getUserName();
            // Concatenates version, channel, build number and user id with no separators and
            // hashes the result. When the signed-in user name is empty, the stored UserName
            // preference stands in. For example "7.0", "abc", 700 and "u1" hash the string
            // "7.0abc700u1". Any exception leaves the empty string.
            clientDataSign = MD5.getMD5(version + channel + buildNumber + (TextUtils.isEmpty(uid) ? SPHelper.getInstance().getString("UserName", "") : uid));
        } catch (Exception e) {
            LOG.e("Could not get clientdata sign");
        }
        return clientDataSign;
    }

    /**
     * Joins non-empty keys that have non-null values as key=value pairs, in the map's iteration
     * order. Only values are URL-encoded, so {a: "x y", b: null} becomes "a=x+y". The trailing &
     * is cut off, and a map with no usable entries gives the empty string.
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuilder URLWith = new StringBuilder(10);
        URLWith.setLength(0);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }
            String name = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(name) && (value != null)) {
                URLWith.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
            }
        }
        String query = URLWith.toString();
        if (query.length() < 1) {
            return "";
        }
        return query.substring(0, query.length() - 1);
    }

    /**
     * Sorts the keys so the signature does not depend on map order, skips empty keys and null
     * values, and joins the rest as key=value with &. The value stored under keyReverse is
     * reversed before it is appended, so {b: "12", a: "x"} with keyReverse "b" signs "a=x&b=21".
     * Values are not URL-encoded, and the MD5 of the joined string is returned.
     */
    public static String signParams(Map<String, String> params, String keyReverse) {
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        Iterator<String> iterator = keys.iterator();
        String key;
        Object value;
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            key = iterator.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            value = params.get(key);
            if (value == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            if (key.equals(keyReverse)) {
                value = new StringBuffer((String) value).reverse();
            }
            builder.append(value);
        }

        String sign = MD5.getMD5(builder.toString());
        return sign;
    }

    /**
     * Collects the client facts into one ArrayMap under fixed field names, reading the context
     * from BEvent for each lookup. The map carries no clientdatasign entry; getClientDataSign
     * computes that value on its own.
     */
    public static ArrayMap<String, String> buildClientData() {

        String packageName = getPackageName(BEvent.getAppContext());
        int versionCode = getVersionCode(BEvent.getAppContext());
        String versionName = getVersionName(BEvent.getAppContext());
        String screenResolution = getScreenResolution(BEvent.getAppContext());
        String imei = getImei(BEvent.getAppContext());
        // Each call with no IMEI raises IMEI_COUNT_KEY by one and stores false under IMEI_KEY; a
        // present IMEI only stores true and leaves the count alone.
        if (TextUtils.isEmpty(imei)) {
            int count = SPHelperTemp.getInstance().getInt(LogConstants.IMEI_COUNT_KEY, 0);
            SPHelperTemp.getInstance().setInt(LogConstants.IMEI_COUNT_KEY, count + 1);
            SPHelperTemp.getInstance().setBoolean(LogConstants.IMEI_KEY, false);

        } else {
            SPHelperTemp.getInstance().setBoolean(LogConstants.IMEI_KEY, true);
        }
        String deviceId = getEncodedDeviceId(BEvent.getAppContext());
        String phoneApn = getCarrierCode(BEvent.getAppContext());
        String simSerial = getSimSerial(BEvent.getAppContext());
        int networkType = DeviceInfor.getNetAndApnType(BEvent.getAppContext());

        ArrayMap<String, String> summaryMapWithoutClientDataSign = new ArrayMap<String, String>();
        summaryMapWithoutClientDataSign.put("type", LogConstants.CLIENT_DATA_KEY);
        summaryMapWithoutClientDataSign.put("package_name", packageName);
        summaryMapWithoutClientDataSign.put("app_version", Device.APP_UPDATE_VERSION);
        summaryMapWithoutClientDataSign.put("device_id", deviceId);
        summaryMapWithoutClientDataSign.put("user_id", Account.getInstance().getUserName());
        // rgt and app_platform, along with the empty channel_id2, channel_inner and phone_num, are
        // fixed values sent with every map.
        summaryMapWithoutClientDataSign.put("rgt", "7");
        summaryMapWithoutClientDataSign.put("channel_id", Device.channel);
        summaryMapWithoutClientDataSign.put("channel_id2", "");
        summaryMapWithoutClientDataSign.put("channel_inner", "");
        summaryMapWithoutClientDataSign.put("os_version", android.os.Build.VERSION.RELEASE);
        summaryMapWithoutClientDataSign.put("app_platform", "501657");
        summaryMapWithoutClientDataSign.put("resolution", screenResolution);
        summaryMapWithoutClientDataSign.put("network", "" + networkType);
        summaryMapWithoutClientDataSign.put("version_code", "" + versionCode);
        summaryMapWithoutClientDataSign.put("version_name", versionName);
        summaryMapWithoutClientDataSign.put("device_manufacturer", android.os.Build.MANUFACTURER);
        summaryMapWithoutClientDataSign.put("device_brand", android.os.Build.BRAND);
        summaryMapWithoutClientDataSign.put("device_model", android.os.Build.MODEL);
        summaryMapWithoutClientDataSign.put("imei", imei);
        summaryMapWithoutClientDataSign.put("phone_apn", phoneApn);
        // A null serial is replaced by the empty string.
        summaryMapWithoutClientDataSign.put("sim_num", simSerial == null ? "" : simSerial);
        summaryMapWithoutClientDataSign.put("phone_num", "");

        summaryMapWithoutClientDataSign.put("topic", ReportTopics.userClientDataTopic);
        return summaryMapWithoutClientDataSign;
    }


}
