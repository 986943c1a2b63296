package com.torbedor.iReader.Platform.Collection;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event, sent as JSON and passed as a Parcelable.
 */
public class EventInfo implements Parcelable {

    /**
     * report_type
     */
    public static final String TYPE_CLICK = "click";
    public static final String TYPE_SHOW = "show";
    public static final String TYPE_EXPOSE = "expose";

    /**
     * page
     */
    public String page;  // 当前页面
    public String refer; // 跳出页面

    /**
     * res
     */
    public String res_type;
    public String res_id;
    public String res_name;  // 点击or曝光资源名
    public String res_pos;   // 点击or曝光资源位置
    public String res_style; // 点击or曝光资源样式

    public String report_type;

    public String ext;// 点击或曝光id

    public EventInfo() {
    }

    /**
     * Empty or null fields are left out of the JSON rather than written as empty strings.
     */
    public String getJsonStr() {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(report_type))
                json.put("report_type", report_type);
            if (!TextUtils.isEmpty(page))
                json.put("page", page);
            if (!TextUtils.isEmpty(refer))
                json.put("refer", refer);
            if (!TextUtils.isEmpty(res_type))
                json.put("res_type", res_type);

            if (!TextUtils.isEmpty(res_id))
                json.put("res_id", res_id);
            if (!TextUtils.isEmpty(res_name))
                json.put("res_name", res_name);
            if (!TextUtils.isEmpty(res_pos))
                json.put("res_pos", res_pos);
            if (!TextUtils.isEmpty(res_style))
                json.put("res_style", res_style);
            if (!TextUtils.isEmpty(ext))
                json.put("ext", ext);
        } catch (JSONException e) {
            // On a put failure the fields already added are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    public static final Creator<EventInfo> CREATOR = new EventInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the read order in EventInfo(Parcel); changing either
        // alone corrupts every field.
        dest.writeString(report_type);
        dest.writeString(page);
        dest.writeString(refer);
        dest.writeString(res_type);
        dest.writeString(res_id);
        dest.writeString(res_name);
        dest.writeString(res_pos);
        dest.writeString(res_style);
        dest.writeString(ext);
    }

    protected EventInfo(Parcel in) {
        report_type = in.readString();
        page = in.readString();
        refer = in.readString();
        res_type = in.readString();
        res_id = in.readString();
        res_name = in.readString();
        res_pos = in.readString();
        res_style = in.readString();
        ext = in.readString();
    }
}
