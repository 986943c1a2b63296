/*
 * Wraps one EventInfo with a topic and turns it into the JSON record used for upload. The record
 * holds the topic, a formatted send time, user and session fields read from shared singletons, and
 * the event's own JSON string. toLine gives that record as one string, which EventUploader places
 * inside a JSON array.
 */
package analytics;

import android.annotation.SuppressLint;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;

import analytics.upload.CacheItem;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条事件，序列化为上传用的 JSON
 */
public class EventPayload extends CacheItem {
    private EventInfo info;

    private String topic;


    public EventPayload(String clientParams, String topic, EventInfo info) {
        super(clientParams);
        this.topic = topic;
        this.info = info;
        // The serial number starts at -1 and is written as the sn field of user_params.
        sequence = -1;
    }

    public EventPayload(String topic, EventInfo info) {
        // Passes "kafka" as the client params, so a caller that gives its client data here sets it
        // as the topic.
        this("kafka", topic, info);
    }


    @Override
    @SuppressLint("SimpleDateFormat")
    public JSONObject toJson() {
        long fixedTime = DATE.getFixedTimeStamp();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fixedTime);
        JSONObject jsonForPost = new JSONObject();
        try {
            jsonForPost.put("topic", this.topic);
            jsonForPost.put("time", time);
            jsonForPost.put("user_params", buildUserParams());
            // biz_params holds the event JSON as a string value, not a nested object; with no info
            // it is the string {}.
            jsonForPost.put("biz_params", info == null ? "{}" : this.info.getJsonStr());
        } catch (JSONException e) {
            // A JSON error is only logged, so the returned object may lack the keys after the one
            // that failed.
            LOG.E("UserCenter", "prepareEventJSON::" + e);
        }
        return jsonForPost;
    }

    @Override
    public String toLine() {
        return this.toJson().toString();
    }

    private JSONObject buildUserParams() {
        JSONObject jsonForPost = new JSONObject();
        try {
            jsonForPost.put("protocol_version", 1);  //协议的版本号
            jsonForPost.put("session_id", SPHelperTemp.getInstance().getString("session_id", ""));    //session id
            jsonForPost.put("sn", sequence);
            jsonForPost.put("user_name", Account.getInstance().getUserName());
            jsonForPost.put("company_id", Account.getInstance().getCompanyId());
            jsonForPost.put("network", DeviceInfor.getNetAndApnType(EventManager.getAppContext()) + "");
        } catch (JSONException e) {
            LOG.E("UserCenter", "generateJsonObjForUserParams fail::" + e);
        }
        return jsonForPost;
    }
}
