/*
 * Sends a launch report to a given URL. Scheduling posts a task on the application's handler to
 * run two seconds later. That task builds a POST whose form carries a small JSON datapoint, and
 * replies go to the launch HTTP callback.
 */
package app.startup2;

import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;

import org.json.JSONObject;

public class LaunchReporter {

    public static final String PUBLIC_KEY  = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDyfydO3AeznV8gJlS14todEm+tOoXwCK/Nc9zTLHWWgIzfp2L3etUCoBw6CGn4asgR1Das1WpG6Z9rVvYlQ4IyKcTsa+eDXmRdEj0tYuIeH7X1uDQ9O7i15QaJEGovP6hfHOGvNnUj2EdTVu8hWLPBkFmZchZdfQfZZWaF4XkOsQIDAQAB";

    private static final String KEY_SYS_INIT_DATE = "SYS_INIT_DATE";
    private static final String KEY_PROTOCOL_DATE = "zy_protocol_date";

    public static void scheduleLaunchReport(String url){

        int net = Device.getCurrentNetType();
        // A network type of -1 skips the report entirely, and nothing here retries it later.
        if(net == -1){
            return;
        }

        Runnable launchReportTask = new LaunchReportTask(url);
        IreaderApplication.getInstance().getHandler().postDelayed(launchReportTask, 2000);
    }

    static void reportLaunch(String url) {
        HttpChannel httpRequest = new HttpChannel();
        HttpEventListener listener = new LaunchHttpCallback();
        httpRequest.setListener(listener);
        String realUrl = URL.appendURLParam(url);
        HashMap<String, String> properties = new HashMap<>();
        // Starts empty so that, if building the JSON throws, the datapoint field is left out of
        // the form rather than sent blank. Normally it becomes {"action_type":"launch"}.
        String datapoint = "";
        try {
            JSONObject object = new JSONObject();
            object.put("action_type", "launch");
            datapoint = object.toString();
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(datapoint)) {
            properties.put("datapoint", datapoint);
        }
        httpRequest.post(realUrl, properties);
    }
}
