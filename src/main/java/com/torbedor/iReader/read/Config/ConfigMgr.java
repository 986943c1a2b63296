package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Holds the general and the reading settings, loaded from their preferences, and the themes and
 * styles the reader offers.
 */
public class ConfigMgr {
    private static ConfigMgr sInstance;

    private static final Map<String, ReadConfigItem> THEMES = new LinkedHashMap<String, ReadConfigItem>();
    private static final Map<String, ReadConfigItem> STYLES = new LinkedHashMap<String, ReadConfigItem>();
    /** Per theme and style: the values its preferences file holds, as key, value, key, value. */
    private static final Map<String, Object[]> PREFS = new LinkedHashMap<String, Object[]>();

    static {
        addTheme(ReadConfigConstants.THEME_READ_WHITE, 0xFFFFFFFF, 0xFF333333);
        addTheme(ReadConfigConstants.THEME_READ_YELLOW, 0xFFF6F1E7, 0xFF333333);
        addTheme(ReadConfigConstants.THEME_READ_GREEN, 0xFFCCE8CF, 0xFF333333);
        addTheme(ReadConfigConstants.THEME_BG_YEJIAN7, 0xFF1C1C1C, 0xFF6B6B6B);
        addTheme(ReadConfigConstants.THEME_BG_HUYAN, 0xFFC7EDCC, 0xFF333333);
        addTheme(ReadConfigConstants.THEME_BG1, 0xFFEAE4D3, 0xFF333333);
        addTheme(ReadConfigConstants.THEME_BG2, 0xFFDCE6EE, 0xFF333333);
        addTheme(ReadConfigConstants.THEME_BG3, 0xFFF0E0E0, 0xFF333333);
        addStyle(ReadConfigConstants.LAYOUT_PHONE35, "@string/def", 0.3f, 0.5f);
        addStyle(ReadConfigConstants.LAYOUT_PHONE35_CHUBAN, "@string/publish", 0.6f, 0.8f);
        addStyle("theme_layout_phone35_fresh", "@string/fresh", 0.9f, 1.1f); // the line-spacing button's large
        STYLES.put(Config_Read.DEFAULT_USER_FILE_THEME,
                new ReadConfigItem(Config_Read.DEFAULT_USER_FILE_THEME, "@string/custom", ""));
    }

    /** A style and its line and paragraph spacing (ReadStyle), written to its preferences file once. */
    private static void addStyle(String id, String nameKey, float lineSpace, float sectSpace) {
        STYLES.put(id, new ReadConfigItem(id, nameKey, ""));
        PREFS.put(id, new Object[]{"LineSpace", lineSpace, "SectSpace", sectSpace, "StyleName", nameKey});
    }

    /** A theme and its colours (ReadTheme); the settings panel shows the first four, the night one among them. */
    private static void addTheme(String id, int bgColor, int fontColor) {
        THEMES.put(id, new ReadConfigItem(id, "@string/" + id, id));
        PREFS.put(id, new Object[]{"BgColor", bgColor, "FontColor", fontColor, "ThemeName", "@string/" + id});
    }

    /** Set while a book is opened from a restored backup database. */
    public boolean mBakDBBookOpening;

    private Config_General mGeneralConfig;
    private Config_Read mReadConfig;

    private ConfigMgr() {
    }

    public static synchronized ConfigMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigMgr();
            sInstance.load();
        }
        return sInstance;
    }

    /** Writes each theme's and style's values into its preferences once, then reads both settings from theirs. */
    public void load() {
        for (Map.Entry<String, Object[]> item : PREFS.entrySet()) {
            SharedPreferences p = APP.getAppContext().getSharedPreferences(item.getKey(), APP.getPreferenceMode());
            Object[] values = item.getValue();
            if (!p.contains((String) values[0])) {
                SharedPreferences.Editor editor = p.edit();
                for (int k = 0; k < values.length; k += 2) {
                    if (values[k + 1] instanceof Float) {
                        editor.putFloat((String) values[k], (Float) values[k + 1]);
                    } else if (values[k + 1] instanceof Integer) {
                        editor.putInt((String) values[k], (Integer) values[k + 1]);
                    } else {
                        editor.putString((String) values[k], (String) values[k + 1]);
                    }
                }
                editor.commit();
            }
        }
        mGeneralConfig = Config_General.load();
        mReadConfig = Config_Read.load();
    }

    public Config_General getGeneralConfig() {
        return mGeneralConfig;
    }

    public Config_Read getReadConfig() {
        return mReadConfig;
    }

    public Map<String, ReadConfigItem> getThemes() {
        return THEMES;
    }

    public Map<String, ReadConfigItem> getStyles() {
        return STYLES;
    }

    /** True for a theme of the list or one whose preferences file exists. */
    public static boolean isValidedThemes(String theme) {
        if (theme == null || theme.length() == 0) {
            return false;
        }
        return THEMES.containsKey(theme) || FILE.isExist(PATH.getSharePrefsDir() + theme + ".xml");
    }

    /** Writes the preferences files of the settings, themes and styles into one zip file. */
    public boolean saveToZipFile(String zipPath) {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipPath));
            String[] names = {Config_General.DEFAULT_FILE, Config_Read.DEFAULT_FILE, Config_Read.DEFAULT_USER_FILE_THEME};
            for (String name : names) {
                File file = new File(PATH.getSharePrefsDir() + name + ".xml");
                if (!file.exists()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                out.write(FILE.readToByte(file.getPath()));
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
