package monitor;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the monitor log ("monitor.log" in the log folder) with a JSON description of the user
 * to the "url" of the loaded monitor config, as the form fields "log" and "info"; the log is
 * removed once the server took it. Nothing is sent while monitoring is off (neither switched on
 * by the server nor enabled by the config) or when there is no log or address.
 */
public class MonitorUploader {
    private static volatile boolean sMonitorEnabled;

    private final String info;

    private MonitorUploader(String info) {
        this.info = info;
    }

    public static MonitorUploader create(String info) {
        return new MonitorUploader(info);
    }

    public static void setMonitorEnabled(boolean enabled) {
        sMonitorEnabled = enabled;
    }

    public void upload() {
        JSONObject config = MonitorConfig.getConfig();
        boolean enabled = sMonitorEnabled || (config != null && config.optInt("enable", 0) == 1);
        String url = config != null ? config.optString("url", "") : "";
        final String logPath = PATH.getLogDir() + "monitor.log";
        if (!enabled || TextUtils.isEmpty(url) || !FILE.isExist(logPath)) {
            return;
        }
        Map<String, String> form = new HashMap<String, String>();
        form.put("info", info);
        form.put("log", FILE.read(logPath));
        HttpChannel request = new HttpChannel();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int event, Object data) {
                if (event == 5) {
                    FILE.delete(logPath);
                }
            }
        });
        request.postForm(url, form);
    }
}
