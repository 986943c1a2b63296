package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.util.UUID;

/**
 * What the app knows of the device: screen, model, ids and the network type (-1 none, 0 mobile
 * through a wap proxy, 1 mobile, 3 wifi), and the device part of every request's query.
 */
public class DeviceInfor {

    public enum DeviceType {
        PHONE, PAD
    }

    /** The screen type under its other name: the same values as DeviceType. */
    public static final class ScreenType {
        public static final DeviceType PHONE = DeviceType.PHONE;
        public static final DeviceType PAD = DeviceType.PAD;
    }

    public enum ScreenInch {
        THREE, FOUR, FIVE, SIX, SEVEN, TEN
    }

    public static final int NET_NONE = -1;
    public static final int NET_WAP = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 3;

    private static final String KEY_DEVICE_ID = "device_uuid";

    public static String mModelNumber = Build.MODEL;
    public static String mBrand = Build.BRAND;
    public static int mSDKVersion = Build.VERSION.SDK_INT;
    public static String mAndroidVersion = Build.VERSION.RELEASE;
    public static DeviceType mScreenType = DeviceType.PHONE;
    public static String oaid;

    private static int sDisplayWidth;
    private static int sDisplayHeight;
    private static float sDensity = 1f;
    private static float sYdpi = 160f;
    private static double sInches;
    private static int sNetType = -2;
    private static String sUrl;
    private static String sDeviceId;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        sDisplayWidth = Math.min(dm.widthPixels, dm.heightPixels);
        sDisplayHeight = Math.max(dm.widthPixels, dm.heightPixels);
        sDensity = dm.density;
        sYdpi = dm.ydpi > 0 ? dm.ydpi : dm.densityDpi;
        float xdpi = dm.xdpi > 0 ? dm.xdpi : dm.densityDpi;
        double w = sDisplayWidth / (double) xdpi;
        double h = sDisplayHeight / (double) sYdpi;
        sInches = Math.sqrt(w * w + h * h);
        int smallestDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        mScreenType = smallestDp >= 600 ? DeviceType.PAD : DeviceType.PHONE;
        setNetType(getNetTypeImmediately(context));
        setURL(context);
    }

    /** Width of the screen held upright, in pixels. */
    public static int DisplayWidth() {
        return sDisplayWidth;
    }

    public static int DisplayHeight() {
        return sDisplayHeight;
    }

    /** Width of the screen in its current orientation. */
    public static int DisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float displayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Dots per inch along the screen's height (Util.inToPixel turns inches into pixels with it). */
    public static float getDensityDpiY() {
        return sYdpi;
    }

    public static ScreenInch getScreenInch() {
        if (sInches < 3.5) {
            return ScreenInch.THREE;
        } else if (sInches < 4.5) {
            return ScreenInch.FOUR;
        } else if (sInches < 5.5) {
            return ScreenInch.FIVE;
        } else if (sInches < 6.5) {
            return ScreenInch.SIX;
        } else if (sInches < 9) {
            return ScreenInch.SEVEN;
        }
        return ScreenInch.TEN;
    }

    public static boolean isTabletDevice() {
        return mScreenType == DeviceType.PAD;
    }

    /** The screen resolution, as "width*height". */
    public static String getLCDType() {
        return sDisplayWidth + "*" + sDisplayHeight;
    }

    public static String getRomId() {
        return Build.DISPLAY;
    }

    public static boolean isLowMemory(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && (am.isLowRamDevice() || am.getMemoryClass() <= 64);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null || !hasNavigationBar(activity)) {
            return 0;
        }
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Immersive (full-screen sticky) mode needs Android 4.4. */
    public static boolean isCanImmersive(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static String getApkPackageName() {
        return APP.getAppContext().getPackageName();
    }

    /** The system's id of the device (ANDROID_ID), "" when there is none. */
    public static String getOriginIMEI() {
        try {
            String id = Settings.Secure.getString(APP.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device id the server knows: the system's id, else one made once and kept. */
    public static synchronized String getIMEI() {
        if (sDeviceId == null) {
            String id = getOriginIMEI();
            if (StringUtil.isEmpty(id)) {
                id = SPHelper.getInstance().getString(KEY_DEVICE_ID, "");
                if (StringUtil.isEmpty(id)) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    SPHelper.getInstance().setString(KEY_DEVICE_ID, id);
                }
            }
            sDeviceId = id;
        }
        return sDeviceId;
    }

    public static String getDeviceId() {
        return getIMEI();
    }

    public static String getLocalMacAddress() {
        try {
            WifiManager wifi = (WifiManager) APP.getAppContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** The network type as last seen (read it fresh with getNetTypeImmediately). */
    public static int getNetType(Context context) {
        if (sNetType == -2) {
            setNetType(getNetTypeImmediately(context));
        }
        return sNetType;
    }

    /** The type known before a change is taken in with setNetType. */
    public static int getLastNetType(Context context) {
        return sNetType == -2 ? getNetTypeImmediately(context) : sNetType;
    }

    public static void setNetType(int type) {
        sNetType = type;
    }

    public static int getNetTypeImmediately(Context context) {
        return classify(activeNetwork(context));
    }

    /** The type of the network a change broadcast tells of, or of the active one when it is down. */
    public static int getNetTypeImmediately(Context context, NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            info = activeNetwork(context);
        }
        return classify(info);
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private static int classify(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        String extra = info.getExtraInfo();
        if (extra != null && extra.toLowerCase().contains("wap")) {
            return NET_WAP;
        }
        return NET_MOBILE;
    }

    /** The detailed carrier and generation code of NetworkUtil. */
    public static int getNetAndApnType(Context context) {
        return NetworkUtil.getNetworkType2(context);
    }

    /** The device part of a request's query ("p2=...&p3=..."), as last built by setURL. */
    public static String getURL(Context context) {
        if (sUrl == null) {
            setURL(context);
        }
        return sUrl;
    }

    /** Rebuilds the device query; called again when the network changes. */
    public static void setURL(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("p2=").append(Util.urlEncode(Device.channel));
        sb.append("&p3=").append(Device.APP_UPDATE_VERSION);
        sb.append("&p4=").append(Util.urlEncode(mModelNumber));
        sb.append("&p5=").append(Util.urlEncode(getLCDType()));
        sb.append("&p6=").append(mSDKVersion);
        sb.append("&p7=").append(getNetType(context));
        sb.append("&p9=").append(Util.urlEncode(mBrand));
        sUrl = sb.toString();
    }
}
