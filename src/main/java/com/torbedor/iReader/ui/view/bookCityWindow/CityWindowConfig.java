package com.torbedor.iReader.ui.view.bookCityWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How a book city page asks for a popup window (the JSON of its modal_dialog call): the page to
 * show (url, or html), the title, the buttons, whether it is modal, its height mode (1 to 3) and
 * its id.
 */
public class CityWindowConfig {
    public String url;
    public String htmlContent;
    public String titleText;
    public boolean closeVisible = true;
    public boolean backVisible;
    public boolean modal = true;
    public int layoutMode = 3;
    public int windowId;

    public void parse(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            url = jo.optString("url", null);
            htmlContent = jo.optString("html", null);
            titleText = jo.optString("title", null);
            closeVisible = jo.optBoolean("closeVisible", closeVisible);
            backVisible = jo.optBoolean("backVisible", backVisible);
            modal = jo.optBoolean("modal", modal);
            layoutMode = jo.optInt("layoutMode", layoutMode);
            windowId = jo.optInt("windowId", windowId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
