package com.torbedor.iReader.read.Config;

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

    static {
        addTheme(ReadConfigConstants.THEME_READ_WHITE);
        addTheme(ReadConfigConstants.THEME_READ_YELLOW);
        addTheme(ReadConfigConstants.THEME_READ_GREEN);
        addTheme(ReadConfigConstants.THEME_BG_HUYAN);
        addTheme(ReadConfigConstants.THEME_BG1);
        addTheme(ReadConfigConstants.THEME_BG2);
        addTheme(ReadConfigConstants.THEME_BG3);
        addTheme(ReadConfigConstants.THEME_BG_YEJIAN7);
        STYLES.put(ReadConfigConstants.LAYOUT_PHONE35,
                new ReadConfigItem(ReadConfigConstants.LAYOUT_PHONE35, "@string/def", ""));
        STYLES.put(ReadConfigConstants.LAYOUT_PHONE35_CHUBAN,
                new ReadConfigItem(ReadConfigConstants.LAYOUT_PHONE35_CHUBAN, "@string/publish", ""));
        STYLES.put(Config_Read.DEFAULT_USER_FILE_THEME,
                new ReadConfigItem(Config_Read.DEFAULT_USER_FILE_THEME, "@string/custom", ""));
    }

    private static void addTheme(String id) {
        THEMES.put(id, new ReadConfigItem(id, "@string/" + id, id));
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

    /** Reads both settings again from their preferences. */
    public void load() {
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
