package guide;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Keeps which first-use guides have been shown: each guide shows once, per key (or per user token
 * and guide id).
 */
public class GuideHelper {
    private static final String KEY_SHOWN = "guide_shown_";
    private static final String KEY_VERSION = "guide_version";

    /** Starts the guides of a fresh install. */
    public static void startGuide() {
        startGuideWithVersion("");
    }

    /** Starts the guides for the app version: guides shown for an older version show again. */
    public static void startGuideWithVersion(String version) {
        String old = SPHelper.getInstance().getString(KEY_VERSION, null);
        if (old != null && !old.equals(version)) {
            SPHelper.getInstance().setString(KEY_VERSION + "_previous", old);
        }
        SPHelper.getInstance().setString(KEY_VERSION, version);
    }

    public static boolean isGuideShown(String key) {
        return SPHelper.getInstance().getBoolean(shownKey(key), false);
    }

    /** True the first time for the key (for this app version); later calls give false. */
    public static boolean needShow(String key) {
        String k = shownKey(key);
        if (SPHelper.getInstance().getBoolean(k, false)) {
            return false;
        }
        SPHelper.getInstance().setBoolean(k, true);
        return true;
    }

    public static boolean needShowGuide(String token, int guideId) {
        return needShow(guideId + "_" + token);
    }

    private static String shownKey(String key) {
        return KEY_SHOWN + SPHelper.getInstance().getString(KEY_VERSION, "") + "_" + key;
    }
}
