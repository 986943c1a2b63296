/*
 * Collects device, app, network and account facts for analytics uploads, and provides helpers that
 * build query strings and MD5 signatures. Most getters catch their own failures, log them and
 * return a fallback such as "", -1 or "2", so callers get a value instead of an exception.
 * getClientDataParams and getPublicParams combine those getters into one map or JSON object, using
 * the application context from EventManager. generateSessionId and getClientDataParams also write
 * to SPHelperTemp, and getAnalysisDir stores its result in the static cacheDir field.
 */
package analytics.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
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
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.Platform.Collection.ReportTopics;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder. The private constructor throws, so even a reflective instantiation fails.
 */
public final class AnalyticsUtil {

    public static final int STATUS_ZERO  = 0;
    public static final int STATUS_ONE   = 1;

    public static final int STATUS_TWO      = 2;
    public static final int STATUS_THREE    = 3;

    private AnalyticsUtil() {
        //避免外部创建
        throw new AssertionError();
    }

    /**
     * 返回整型的日期类型数据，如20130909
     */
    public static int getDateAsInt(long dateTimeMills) {
        // Passing -1 means now; any other value is epoch milliseconds. The date is formatted in
        // the default time zone as yyyyMMdd and then parsed, so a time on 9 Sept 2013 gives
        // 20130909, which fits in an int.
        return Integer.parseInt(DateFormat.format("yyyyMMdd", (dateTimeMills == -1) ? new Date() : new Date(dateTimeMills)).toString());
    }

    /**
     * The allowed list in UploadConfig.currentNetworkType is comma-separated, and "-1" allows
     * every network. Otherwise the string form of Device.getCurrentNetType() must equal one entry,
     * ignoring case. For example, the list "1,3" with current type 3 returns true, and with type 2
     * returns false.
     */
    public static boolean isDeviceAllowed() {
        // -1类型的网络为全网通
        if (UploadConfig.currentNetworkType.equals("-1")) {
            return true;
        }
        //匹配netTypes中的类型
        String type = String.valueOf(Device.getCurrentNetType());
        String[] types = UploadConfig.currentNetworkType.split(",");
        int typeCount = 0;
        if (types == null) {
            typeCount = 0;
        } else {
            typeCount = types.length;
        }
        if (typeCount == 0) {
            return UploadConfig.currentNetworkType.equalsIgnoreCase(type);
        } else {
            for (int index = 0; index < typeCount; index++) {
                if (types[index].equalsIgnoreCase(type)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Holds the last path computed by getAnalysisDir. It stays null until a lookup succeeds and
     * keeps its previous value if both lookups fail.
     */
    public static String cacheDir;

    // getExternalCacheDir
    public static String getAnalysisDir() {
        try {
            // Prefers the external cache directory. It falls back to the internal cache directory
            // when the external one is null or the call throws. The directory is only named here,
            // not created.
            File externalCacheDir = EventManager.getAppContext().getExternalCacheDir();
            // Concatenating a File with a String uses the File's path, so the result is "<cache
            // dir>/.mob_analysis".
            cacheDir = (externalCacheDir != null ? externalCacheDir : EventManager.getAppContext().getCacheDir()) + File.separator + ".mob_analysis";
        } catch (Throwable e) {
            LOG.e("getExternalCacheDir fail", e);
            try {
                cacheDir = EventManager.getAppContext().getCacheDir() + File.separator + ".mob_analysis";
            } catch (Exception e1) {
                LOG.e("getCacheDir fail", e);
            }
        }
        return cacheDir;
    }

    @SuppressLint("DefaultLocale")
	public static String generateSessionId(Context context) {
        String sessionId = "";
        try {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // Gives a value below 1000000 for the six-digit suffix of the timestamp.
            int ms = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % 1000000;
            // Builds an 18-digit string: two digits each for year, month, day, hour, minute and
            // second, then six random digits. For example, 2013-09-09 08:05:03 with random 42
            // gives 130909080503000042.
            sessionId = String.format("%02d%02d%02d%02d%02d%02d%06d", year % 100, month, day, hour, min, second, ms);
            // The stored id is the MD5 of "<user name>_<digits>", not the digits themselves.
            sessionId = MD5.getMD5(Account.getInstance().getUserName() + "_" + sessionId);

            LOG.d("sessionId::" + sessionId);
        } catch (Exception e) {
            sessionId = "unknown";
            LOG.e("generateSession::" + e);
        } finally {
            SPHelperTemp.getInstance().setString("session_id", sessionId);
        }
        return sessionId;
    }

    /**
     * URL-encodes the device identifier from UTDevice so it can be placed directly into query
     * strings. Returns "" if the lookup or the encoding throws.
     */
    public static String getEncodedUtdid(Context context) {
        try {
            return Util.urlEncode(UTDevice.getUtdid(context));
        } catch (Exception e) {
            LOG.e("Could not get device id");
        }
        return "";
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Reads the application label from the package manager. Returns "" when the package lookup
     * fails.
     */
    public static String getAppName(Context context) {
        String res = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            res = (String) pm.getApplicationLabel(ai);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not get app name");
        }
        return res;
    }

    /**
     * 获取apk安装包版本号
     */
    public static Integer getVersionCode(Context context) {
        // -1 is the value returned when the package lookup throws.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LOG.e("Could not get versionCode:", e);
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LOG.e("Could not get versionName:", e);
        }
        return versionName;
    }

    /**
     * Reports the resolution as "long x short", so a 1080x1920 screen gives "1920x1080" in either
     * orientation. Locale.US keeps the digits ASCII.
     */
    public static String getScreenResolution(Context context) {
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dMetrics = new DisplayMetrics();
        try {
            Display display = wManager.getDefaultDisplay();
            // Filled before the reflective call so the catch block has getMetrics values to fall
            // back on.
            display.getMetrics(dMetrics);
            // getRealMetrics is looked up by reflection. Where it does not exist, the lookup
            // throws into the catch block and the getMetrics size is used instead.
            Class<?> tempClass = Class.forName("android.view.Display");
            Method getRealMetrics = tempClass.getMethod("getRealMetrics", DisplayMetrics.class);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getRealMetrics.invoke(display, displayMetrics);
            return String.format(Locale.US, "%dx%d", Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels),
                            Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels));
        } catch (Exception e) {
        	return String.format(Locale.US, "%dx%d", Math.max(dMetrics.widthPixels, dMetrics.heightPixels),
                    Math.min(dMetrics.widthPixels, dMetrics.heightPixels));
        }
    }

    /**
     * Returns the telephony device id, or "" if the service call throws, for example a
     * SecurityException without phone-state permission. A null from the platform is passed through
     * unchanged.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (Exception e) {
            LOG.e("Could not get IMEI:", e);
        }
        return "";
    }

    /**
     * Returns the SIM serial, or "" on exception. A null from the platform is passed through;
     * getClientDataParams turns it into "".
     */
    public static String getSimSerial(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getSimSerialNumber();
        } catch (Exception e) {
            LOG.e("Could not get Sim netCode:", e);
        }
        return "";
    }

    /**
     * Maps the SIM operator code (MCC+MNC) to a short category. The listed codes give "0", "1" or
     * "3", and any other non-empty code is returned as-is. "2" covers a missing telephony service,
     * a SIM that is not ready, an empty operator string, or an exception.
     */
    public static String getSimType(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String simoperator = manager.getSimOperator();
                    if (simoperator.length() > 0) {
                        if (simoperator.equals("46000") || simoperator.equals("46002") || simoperator.equals("46007")) {
                            return "0";
                        } else if (simoperator.equals("46001")) {
                            return "1";
                        } else if (simoperator.equals("46003") || simoperator.equals("46005") || simoperator.equals("46011")) {
                            return "3";
                        }
                        return simoperator;
                    }
                }
            }
        } catch (Exception e) {
            LOG.e("Could not get Sim netCode:", e);
        }
        return "2";
    }

    /**
     * Returns the MD5 of app update version, channel, version code and user name, joined without
     * separators. When Account has no user name, the UserName saved in SPHelper is used instead. A
     * failed version lookup puts -1 into the hashed string.
     */
    public static String getClientSign(Context context) {
        try {
            String channel = Device.APP_UPDATE_VERSION + Device.channel + getVersionCode(context);
            String userName = Account.getInstance().getUserName();
            if (TextUtils.isEmpty(userName)) {
                userName = SPHelper.getInstance().getString("UserName", "");
            }
            channel += userName;
            return MD5.getMD5(channel);
        } catch (Exception e) {
            LOG.e("Could not get clientdata sign");
        }
        return "";
    }
    
    /**
     * Joins entries as key=value pairs separated by & in map iteration order. Only values are
     * URL-encoded, using the single-argument URLEncoder.encode and the platform default charset.
     * Entries with an empty key or null value are dropped. For example, {a:"x y", b:null} gives
     * "a=x+y".
     */
    public static String buildQueryString(Map<String, String> params) {
		StringBuilder paramsBuilder = new StringBuilder(10);
		paramsBuilder.setLength(0);
		for (Map.Entry<String, String> kv : params.entrySet()) {
			if (kv == null)
				continue;
			if (!TextUtils.isEmpty(kv.getKey()) && (kv.getValue() != null)) {
				paramsBuilder.append(kv.getKey() + "=" + URLEncoder.encode(kv.getValue())).append("&");
			}
		}
		String pas = paramsBuilder.toString();
		// A non-empty result always ends with the & added after the last pair, which is cut off
		// here. An empty or fully skipped map gives "".
		if (pas.length() < 1)
			return "";
		else
			return pas.substring(0, pas.length() - 1);
	}

    /**
     * Keys are sorted so the signature does not depend on map order. Pairs with an empty key or
     * null value are skipped, the rest are joined as k=v&..., and values are not URL-encoded. The
     * value under key is reversed before hashing. For example, {b:"12", a:"x"} with key "b" hashes
     * "a=x&b=21".
     */
    public static String buildSignature(Map<String, String> params, String key) {
        List<String> uniqKeys = new ArrayList<String>(params.keySet());
        Collections.sort(uniqKeys);
        StringBuilder sb = new StringBuilder();
        for (String pKey : uniqKeys) {
            if (TextUtils.isEmpty(pKey))
                continue;
            Object pValue = params.get(pKey);
            if (pValue == null)
                continue;

            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(pKey);
            sb.append("=");
            if (pKey.equals(key)) {
                // Only the value under the given key is reversed; a null key matches nothing.
                pValue = new StringBuffer((String)pValue).reverse();
            }
            sb.append(pValue);
        }
        return MD5.getMD5(sb.toString());
    }
    
    /**
     * Builds the flat clientData record, tagged with its type and topic, from the getters above
     * using the EventManager context. Version code and name come from the installed package.
     * channel_id2, channel_inner and phone_num are sent as empty strings.
     */
    public static ArrayMap<String, String> getClientDataParams() {
		String packageName = getAppPackageName(EventManager.getAppContext());
		int vCode = getVersionCode(EventManager.getAppContext());
		String vName = getVersionName(EventManager.getAppContext());
		String resolution = AnalyticsUtil.getScreenResolution(EventManager.getAppContext());
		String imei = AnalyticsUtil.getImei(EventManager.getAppContext());
		// Besides building the map, records IMEI availability. Each call without an IMEI
		// increments imei_count_key and sets imei_key false. A call with an IMEI only sets
		// imei_key true and leaves the counter alone.
		if (TextUtils.isEmpty(imei)) {
			int value = SPHelperTemp.getInstance().getInt("imei_count_key", 0);
			SPHelperTemp.getInstance().setInt("imei_count_key", value + 1);
			SPHelperTemp.getInstance().setBoolean("imei_key", false);
		} else {
			SPHelperTemp.getInstance().setBoolean("imei_key", true);
		}
		String device = AnalyticsUtil.getEncodedUtdid(EventManager.getAppContext());
		String phoneAPN = AnalyticsUtil.getSimType(EventManager.getAppContext());
		String simSeriesNum = AnalyticsUtil.getSimSerial(EventManager.getAppContext());
		int apnType = DeviceInfor.getNetAndApnType(EventManager.getAppContext());
		ArrayMap<String, String> clientData = new ArrayMap<String, String>();
		clientData.put("type", "clientData");
		clientData.put("package_name", packageName);
		clientData.put("app_version", Device.APP_UPDATE_VERSION);// app_version
		clientData.put("device_id", device);// device_id
		clientData.put("user_id", Account.getInstance().getUserName());// user_id
		clientData.put("rgt", "7");
		clientData.put("channel_id", Device.channel);// channel_id
		clientData.put("channel_id2", "");// channel_id2
		clientData.put("channel_inner", "");// channel_inner
		clientData.put("os_version", Build.VERSION.RELEASE);// os_version
		clientData.put("app_platform", "501657");// app_platform
		clientData.put("resolution", resolution);// 屏幕分辨率
		clientData.put("network", "" + apnType);// 网络
		clientData.put("version_code", "" + vCode);
		clientData.put("version_name", vName);
		clientData.put("device_manufacturer", Build.MANUFACTURER);	// 设备厂商
		clientData.put("device_brand", Build.BRAND);			// 设备品牌
		clientData.put("device_model", Build.MODEL);			// 设备型号
		clientData.put("imei", imei);						// imei
		clientData.put("phone_apn", phoneAPN);
		// getSimSerial can pass a platform null through, so it is stored as "".
		clientData.put("sim_num", (simSeriesNum == null ? "" : simSeriesNum));	// simNum
		clientData.put("phone_num", "");
		clientData.put("topic", ReportTopics.userClientDataTopic);
		return clientData;
	}
    
    /**
	 * 获取用户行为公共部分
	 */
	public static JSONObject getPublicParams() {
		JSONObject params = new JSONObject();
		try {
			params.put("app_package", DeviceInfor.getApkPackageName());
			params.put("app_platform", "501657");
			params.put("channel_id", Device.channel);
			params.put("inner_version", Device.APP_UPDATE_VERSION);
			params.put("version_code", String.valueOf(200100));
			params.put("version_num", String.valueOf("20.1.0"));
			params.put("oper_sys_rom", DeviceInfor.getRomId());
			params.put("oper_sys_ver", DeviceInfor.mAndroidVersion);
			params.put("imei", DeviceInfor.getOriginIMEI());
			params.put("device", AnalyticsUtil.getEncodedUtdid(EventManager.getAppContext()));
			params.put("model", getBrandModel());
			params.put("os_type", "android");
			params.put("screen_size", AnalyticsUtil.getScreenResolution(EventManager.getAppContext()));
			params.put("sim_type", getSimType(EventManager.getAppContext()));
			params.put("sim_num", getSimSerial(EventManager.getAppContext()));
		} catch (JSONException e) {
			LOG.E("UserCenter", "generateJsonObjForPublicParams fail::" + e);
		}
		return params;
	}

	/**
	 * Fills DeviceInfor.mBrand and mModelNumber from Build when they are empty, so later readers
	 * of those static fields see the same values. Returns brand and model separated by a space.
	 */
	private static String getBrandModel() {
		if (TextUtils.isEmpty(DeviceInfor.mBrand)) {
			DeviceInfor.mBrand = Build.BRAND; 
		}

		if (TextUtils.isEmpty(DeviceInfor.mModelNumber)) {
			DeviceInfor.mModelNumber = Build.MODEL;
		}
		return DeviceInfor.mBrand + " " + DeviceInfor.mModelNumber;
	}

}
