/*
 * Selects the server environment and URL set from stored preferences and an optional dg.dg file.
 * It writes base URLs into URL, report topics into ReportTopics, and channel and version into
 * Device. applyConfig fixes the order: reset urlType to RELEASE, load preferences, apply the URL
 * set for urlType, switch to test topics when topicMode is GRAY, copy realTimeEvents to
 * EventManager, then let dg.dg override all of that. A non-empty customHost replaces URL_BASE_PHP
 * in every branch, and URL_BASE_R in the gray and release sets.
 */
package com.torbedor.iReader.app;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.Platform.Collection.ReportTopics;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class DgConfig {

    /**
     * Environment code from EnvType; isValidUrlType accepts only values from GRAY (1) to RELEASE
     * (3).
     */
    public static int urlType = EnvType.RELEASE;
    public static String protocol = ProtocolType.httpsScheme;
    /**
     * Key into hostsByIndex used in the PREPARE environment; loaded from preferences.
     */
    public static int configure = 0;

    public static final String SP_NAME = "com.torbedor.iReader.dg.SP";
    public static final String KEY_URL_TYPE = "com.torbedor.iReader.UrlType";
    public static final String KEY_CONFIGURE = "com.torbedor.iReader.configure";
    public static final String KEY_CHANNEL = "com.torbedor.iReader.channel";
    public static final String KEY_INNER_VERSION = "com.torbedor.iReader.innerversion";
    public static final String KEY_CUSTOM_HOST = "com.torbedor.iReader.custom_host";
    public static final String KEY_TOPIC = "com.torbedor.iReader.topic";
    public static final String KEY_MINIPROGRAM_RELEASE = "com.torbedor.iReader.isMiniprogramRelease";
    public static final String KEY_BEVENT_REAL_TIME = "com.torbedor.iReader.beventRealTime";
    public static final String KEY_HTTP_PROTOCOL = "com.torbedor.iReader.httpProtocolType";
    /**
     * Empty means the built-in hosts are used.
     */
    public static String customHost = "";
    public static boolean miniprogramRelease = true;
    public static boolean realTimeEvents = false;

    public static boolean unusedFlag;

    /**
     * Prepare-environment base URLs by index; the static block fills only key 0.
     */
    public static SparseArray<String> hostsByIndex = new SparseArray<>();
    /**
     * Initialized from urlType at class load, so it starts as RELEASE (3); loadPrefs may replace
     * it.
     */
    public static int topicMode = urlType;

    static {
        // Runs after the field initializers above, so the prepare host is built while protocol is
        // still "https". A protocol loaded later by loadPrefs does not change it.
        initPrepareHosts();
    }

    private static void applyConfig() {
        // RELEASE is within the valid range, so urlType is always reset to RELEASE here. loadPrefs
        // then uses it as the fallback for a missing or invalid stored value.
        if (isValidUrlType(EnvType.RELEASE)) {
            urlType = EnvType.RELEASE;
        }

        loadPrefs();
        switch (urlType) {
            case EnvType.GRAY:
                applyGrayUrls();
                break;
            // PREPARE takes the release URLs and then swaps only URL_BASE_PHP for the prepare host
            // chosen by configure.
            case EnvType.PREPARE:
                applyReleaseUrls();
                applyHostIndex(configure);
                break;
            case EnvType.RELEASE:
                applyReleaseUrls();
                break;
            default:
                break;

        }

        // Topics follow topicMode, not urlType, so a release URL set can be paired with test
        // topics.
        if (topicMode == EnvType.GRAY) {
            applyTestTopics();
        }

        EventManager.directSend = realTimeEvents;

        // Loaded last, so settings in dg.dg override those from preferences.
        loadDgFile();
    }

    /*----准生产环境地址------*/
    private static void initPrepareHosts() {
        hostsByIndex.put(0, protocol + "://prepare.bookapp.example");
    }

    private static void applyGrayUrls() {
        URL.URL_BASE_PHP = protocol + "://gray.bookapp.example";
        URL.URL_BASE_R = "https://gray-uc.bookapp.example";
        URL.URL_SYS_BASE = "http://gray-uc.bookapp.example:22000";
        URL.URL_BASE_PUSH = "http://gray-uc.bookapp.example:8080";
        URL.URL_UC_BASE = "http://gray-uc.bookapp.example:8080";
        URL.URL_UC_HTTPS_BASE = "https://gray-uc.bookapp.example:443";
        URL.URL_BASE_CPS = "http://gray-test.bookapp.example";
        URL.URL_LOG_BASE = "http://203.0.113.16:7779";
        BID.TOPIC_REALTIME = "test.android.ireader.user.readtime";
        URL.URL_UC_REPORT = "https://gray-uc.bookapp.example";

        // Sets the two base URLs again after the block above, so that customHost, when set,
        // replaces them.
        if (TextUtils.isEmpty(customHost)) {
            URL.URL_BASE_PHP = protocol + "://gray.bookapp.example";
            URL.URL_BASE_R = "https://gray-uc.bookapp.example";
        } else {
            URL.URL_BASE_PHP = customHost;
            URL.URL_BASE_R = customHost;
        }
    }

    /*-----生产环境地址----*/
    private static void applyReleaseUrls() {
        URL.URL_BASE_PHP = protocol + "://api.bookhost.example";
        URL.URL_BASE_R = "https://api.bookhost.example";
        URL.URL_UC_BASE = "https://api.bookhost.example";
        URL.URL_UC_HTTPS_BASE = "https://api.bookhost.example";
        URL.URL_BASE_PUSH = "http://push.bookhost.example";
        URL.URL_SYS_BASE = "http://sys.bookhost.example";
        URL.URL_BASE_CPS = "http://cps.bookhost.example";
        URL.URL_LOG_BASE = "http://log.bookapp.example";

        if (TextUtils.isEmpty(customHost)) {
            URL.URL_BASE_PHP = protocol + "://api.bookhost.example";
            URL.URL_BASE_R = "https://api.bookhost.example";
        } else {
            URL.URL_BASE_PHP = customHost;
            URL.URL_BASE_R = customHost;
        }
    }

    private static void loadPrefs() {
        SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences(SP_NAME, APP.getPreferenceMode());
        int originUrlType = urlType;
        // Example: a stored 7 fails the range check and urlType keeps the RELEASE value it had. A
        // missing key returns that same value.
        urlType = sp.getInt(KEY_URL_TYPE, originUrlType);
        if (!isValidUrlType(urlType)) {
            urlType = originUrlType;
        }

        String originHttpProtocol = ProtocolType.httpsScheme;
        String httpProtocolType = sp.getString(KEY_HTTP_PROTOCOL, originHttpProtocol);
        // Only a string equal to a ProtocolType constant is taken, so "ftp" or an empty value
        // keeps the current protocol.
        if (isKnownProtocol(httpProtocolType)) {
            protocol = httpProtocolType;
        }

        // Defaults to the urlType just loaded, so without a stored topic the topics follow the
        // environment.
        int storedTopicMode = sp.getInt(KEY_TOPIC, urlType);
        if (isValidUrlType(storedTopicMode)) {
            topicMode = storedTopicMode;
        }

        miniprogramRelease = sp.getBoolean(KEY_MINIPROGRAM_RELEASE, true);
        realTimeEvents = sp.getBoolean(KEY_BEVENT_REAL_TIME, false);


        // Each remaining setting defaults to its current value, so a missing key leaves it
        // unchanged.
        configure = sp.getInt(KEY_CONFIGURE, configure);

        String tempHost = customHost;
        customHost = sp.getString(KEY_CUSTOM_HOST, tempHost);

        Device.channel = sp.getString(KEY_CHANNEL, Device.channel);

        Device.APP_UPDATE_VERSION = sp.getString(KEY_INNER_VERSION, Device.APP_UPDATE_VERSION);
    }

    private static boolean isKnownProtocol(String protocol) {
        if (TextUtils.isEmpty(protocol)) {
            return false;
        }
        // Reflection compares the string against the value of every field declared in
        // ProtocolType. get(null) works because those fields are static.
        Field[] fields = ProtocolType.class.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    if (protocol.equals(field.get(null))) {
                        return true;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static String getChannel() {

        // Reads preferences on every call and falls back to Device.channel when no channel was
        // stored.
        SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences(SP_NAME, APP.getPreferenceMode());

        return sp.getString(KEY_CHANNEL, Device.channel);
    }

    /**
     * Calling it still forces class initialization, which runs the static block.
     */
    public static final void onInit() {
        //这里面不做事情
    }

    private static void loadDgFile() {
        // The file is optional; when it is absent or empty, every setting made earlier in
        // applyConfig stays as is.
        if (new File(StorageUtils.getStoragePath() + "dg.dg").exists()) {
            String json = Util.readJson(StorageUtils.getStoragePath() + "dg.dg");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    // Channel and version overrides are applied before the environment branch,
                    // whatever environment the file names.
                    applyJsonOverrides(jsonObject);
                    String environment = jsonObject.optString("environment", "");
                    if (environment.equals("1")) { //灰度
                        applyGrayUrls();
                        applyTestTopics();
                    } else if (environment.equals("2")) { //准生产
                        // Environment "2" changes only URL_BASE_PHP and leaves every other URL as
                        // the earlier steps set it. Any other value, including a missing key,
                        // selects the release URLs.
                        applyHostIndex(0);
                    } else {//正式
                        applyReleaseUrls();
                    }
                } catch (Exception e) {
                    LOG.E("DgConfig", e.toString());
                }
            }
        }
    }

    private static void applyJsonOverrides(JSONObject jsonObject) {
        // Missing or empty keys keep the existing channel and version.
        String channel = jsonObject.optString("channelId", "");
        String innerVersion = jsonObject.optString("versionId", "");
        if (!TextUtils.isEmpty(channel)) {
            Device.channel = channel;
        }
        if (!TextUtils.isEmpty(innerVersion)) {
            Device.APP_UPDATE_VERSION = innerVersion;
        }
    }

    private static void applyHostIndex(int index) {
        if (TextUtils.isEmpty(customHost)) {
            // Example: configure 5 has no key, so indexOfKey returns a negative value and the key
            // 0 host is used.
            URL.URL_BASE_PHP = hostsByIndex.indexOfKey(index) >= 0 ? hostsByIndex.get(index) : hostsByIndex.get(0);
        } else {
            URL.URL_BASE_PHP = customHost;
        }
    }

    private static boolean isValidUrlType(int curType) {
        // Accepts the inclusive range 1 to 3, so every EnvType constant passes and 0 or 4 fails.
        return curType >= EnvType.GRAY && curType <= EnvType.RELEASE;
    }

    /*测试环境Topic*/
    private static void applyTestTopics() {
        // Reached only when topicMode is GRAY or dg.dg names environment "1".
        ReportTopics.userStaticTopic = "test.android.ireader.user.static";
        ReportTopics.userBehaviorTopic = "test.android.ireader.user.behavior";
        ReportTopics.userBehaviorV2Topic = "test.android.ireader.user.behaviorv2";
        ReportTopics.exceptionTopic = "test.android.ireader.exception";
        ReportTopics.userFeedbackTopic = "test.android.ireader.user.feedback";
        ReportTopics.networkExceptionTopic = "test.android.ireader.networking.exception";
        ReportTopics.treaderUserBehaviorTopic = "test.android.treader.user.behavior";
        ReportTopics.treaderExceptionTopic = "test.android.treader.exception";
        ReportTopics.clickLogTopic = "test.android.ireader.clicklog ";
        ReportTopics.localTxtUploadTopic = "test.android.ireader.localtxt.upload";
        ReportTopics.realtimeEventTopic = "test.android.ireader.realtime.event";
        ReportTopics.userClientDataTopic = "test.android.ireader.user.clientdata";
        ReportTopics.userExperienceTopic = "test.android.ireader.user.experience";
        ReportTopics.failedTopic = "test.android.ireader.failed";
        ReportTopics.userClickKey = "test.ireader.user.click";
        ReportTopics.userShownRtKey = "test.ireader.user.shown.rt";
        ReportTopics.userShownKey = "test.ireader.user.shown";
        ReportTopics.userAllAppsKey = "test.ireader.user.allapps";
        ReportTopics.appReportKey = "test.nd.app.report";
        ReportTopics.appLaunchKey = "test.nd.app.launch";
    }

    /**
     * The order of these values defines the range that isValidUrlType checks.
     */
    public static class EnvType {
        public static final int GRAY = 1;
        public static final int PREPARE = 2;
        public static final int RELEASE = 3;
    }

    /**
     * Every field declared here counts as a known protocol in isKnownProtocol.
     */
    public static final class ProtocolType {
        public static final String httpsScheme = "https";
        public static final String httpScheme = "http";
    }
}
