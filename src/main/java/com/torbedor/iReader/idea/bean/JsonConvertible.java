/*
 * Contract for beans that can write themselves into a JSONObject.
 */
package com.torbedor.iReader.idea.bean;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConvertible {
    public JSONObject getJSONObject() throws JSONException;
}
