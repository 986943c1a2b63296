package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * A reading theme: text colour, background colour or image and an optional font family, kept in
 * the preferences file named after the theme.
 */
public class ReadTheme {
    public String fileName;
    public String name;
    public int fontColor;
    public int bgColor;
    public String bgImagePath;
    public boolean useBgImage;
    public String fontFamily;

    private ReadTheme() {
    }

    public static ReadTheme parse(String fileName) {
        return load(fileName);
    }

    public static ReadTheme load(String fileName) {
        ReadTheme theme = new ReadTheme();
        SharedPreferences p = APP.getAppContext().getSharedPreferences(fileName, APP.getPreferenceMode());
        theme.fileName = fileName;
        String name = p.getString("ThemeName", "@string/custom");
        theme.name = APP.getString(name, name);
        theme.fontColor = p.getInt("FontColor", 0xFF333333);
        theme.bgColor = p.getInt("BgColor", 0xFFF6F1E7);
        theme.bgImagePath = p.getString("BgImagePath", null);
        theme.useBgImage = p.getBoolean("UseBgImage", false) && theme.bgImagePath != null;
        theme.fontFamily = p.getString("FontFamily", null);
        return theme;
    }
}
