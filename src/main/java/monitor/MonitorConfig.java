package monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The error-monitoring config (JSON, e.g. {"enable":1, ...}) from /sdcard/monitor.conf or the
 * app's assets; the latest one loaded is kept for the monitor's uploader.
 */
public class MonitorConfig {

    private static volatile JSONObject sConfig;

    public static JSONObject getConfig() {
        return sConfig;
    }

    /** Keeps the config; text that is not JSON clears it. */
    public void load(String text) {
        try {
            sConfig = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            sConfig = null;
        }
    }

    /** Loads the config; whether it turns monitoring on. */
    public boolean parse(String text) {
        load(text);
        JSONObject config = sConfig;
        return config != null && config.optInt("enable", 0) == 1;
    }
}
