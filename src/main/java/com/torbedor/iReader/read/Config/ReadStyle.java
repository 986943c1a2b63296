package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * A reading style: line and paragraph spacing (fractions of the font size) and the first-line
 * indent (in characters), kept in the preferences file named after the style.
 */
public class ReadStyle {
    public String fileName;
    public String name;
    public float lineSpace;
    public float sectSpace;
    public float indentWidth;

    private ReadStyle() {
    }

    public static ReadStyle load(String fileName) {
        ReadStyle style = new ReadStyle();
        SharedPreferences p = APP.getAppContext().getSharedPreferences(fileName, APP.getPreferenceMode());
        style.fileName = fileName;
        String name = p.getString("StyleName", "@string/custom");
        style.name = APP.getString(name, name);
        style.lineSpace = p.getFloat("LineSpace", 0.6f);
        style.sectSpace = p.getFloat("SectSpace", 0.8f);
        style.indentWidth = p.getFloat("IndentWidth", 2f);
        return style;
    }
}
