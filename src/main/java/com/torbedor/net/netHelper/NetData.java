/*
 * Turns a JSON response string into a NetData holding code, msg and a body that is either a JSON
 * object or a JSON array. parse tries the body as an object and falls back to an array, while
 * parseArray reads only an array. Both return a NetData even when the string does not parse, and
 * in that case code stays at its default of -1.
 */
package com.torbedor.net.netHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 包含请求结果, 网络请求解析后得到此对象
 */
public class NetData {

    //code -1 :解析json出现异常
    public final static int CODE_ERROR_JSON_PARSE = -1;
    //code -2 :解析json数据为空
    public final static int CODE_ERROR_DATA_EMPTY = -2;
    //code -3 :网络异常
    public final static int CODE_ERROR_NETWORK = -3;
    //code -4 :未知异常
    public final static int CODE_ERROR_UNKNOWN = -4;

    /**
     * The default of -1 equals CODE_ERROR_JSON_PARSE, so a result whose string failed to parse
     * reports a parse error.
     */
    public int code = -1;
    public final static int STATUS_OK = 0;
    public String msg;
    public JSONObject body;
    public JSONArray bodyArray;

    public boolean isCodeOk() {
        return code == STATUS_OK ? true : false;
    }

    public Object getBodyJson() {
        // When both are set, body wins. Neither parse nor parseArray ever sets both.
        return body != null ? body : bodyArray;
    }

    public String getBodyString() {
        return getBodyJson() != null ? getBodyJson().toString() : "";
    }


    /**
     * 适合 body 为JSONArray类型数据
     */
    public static NetData parseArray(String data) {
        NetData netData = new NetData();
        JSONObject jsonObject = convertStrToJSON(data);
        if (jsonObject != null) {
            try {
                // A missing or non-numeric code also becomes -1, the same value as a failed parse.
                netData.code = jsonObject.optInt("code", CODE_ERROR_JSON_PARSE);
                netData.msg = jsonObject.optString("msg");
                netData.bodyArray = jsonObject.optJSONArray("body");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return netData;
    }


    /**
     * 适合 body 为JSONObject类型数据,但是也可通过getBodyJson()方法,获取JSONArray类型数据
     */
    public static NetData parse(String data) {
        NetData netData = new NetData();
        JSONObject jsonObject = convertStrToJSON(data);
        if (jsonObject != null) {
            try {
                netData.code = jsonObject.optInt("code", CODE_ERROR_JSON_PARSE);
                netData.msg = jsonObject.optString("msg");
                netData.body = jsonObject.optJSONObject("body");
                // For {"code":0,"body":[1,2]}, optJSONObject gives null, so bodyArray becomes
                // [1,2] and getBodyJson returns the array.
                if (netData.body == null)
                    netData.bodyArray = jsonObject.optJSONArray("body");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return netData;
    }

    private static JSONObject convertStrToJSON(String data) {
        JSONObject jsonObject = null;
        try {
            // Any exception thrown while parsing is caught here, and null is returned to the
            // caller.
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
