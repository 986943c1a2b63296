package com.torbedor.iReader.tools;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.exception.JSONCodeException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * JSON to beans and back (fastjson). Server responses come as {"code":0,"msg":"","body":...}:
 * a code other than 0 throws JSONCodeException, code 0 gives the body. Text without a code
 * (a bean stored by toJson) is read as the bean itself.
 */
public class JsonUtil {

    /** The body text of a response, or the whole text when it is no response envelope. */
    public static String decode(String json) throws JSONException, JSONCodeException {
        JSONObject object = new JSONObject(json);
        if (!object.has("code")) {
            return json;
        }
        int code = object.optInt("code", -1);
        if (code != 0) {
            throw new JSONCodeException(code, object.optString("msg"));
        }
        Object body = object.opt("body");
        return body == null || body == JSONObject.NULL ? null : body.toString();
    }

    public static <T> T fromJson(String json, Class<T> clazz) throws JSONException, JSONCodeException {
        String body = decode(json);
        return body == null ? null : JSON.parseObject(body, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) throws JSONException, JSONCodeException {
        return fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) throws JSONException, JSONCodeException {
        String trimmed = json == null ? null : json.trim();
        if (trimmed != null && trimmed.startsWith("[")) {
            return JSON.parseArray(trimmed, clazz);
        }
        String body = decode(json);
        return body == null ? null : JSON.parseArray(body, clazz);
    }

    public static String toJson(Object bean) {
        return JSON.toJSONString(bean);
    }
}
