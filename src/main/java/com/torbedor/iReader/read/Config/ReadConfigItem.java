package com.torbedor.iReader.read.Config;

/**
 * An entry of the theme or style lists that the reading settings offer: its id (the preferences
 * file that holds it), the string key of its name, a summary and a preview image.
 */
public class ReadConfigItem {
    public String styleId;
    public String styleName;
    public String themeName;
    public String nameKey;
    public String summary;
    public String imagePath;

    public ReadConfigItem(String id, String nameKey, String summary) {
        this.styleId = id;
        this.styleName = id;
        this.themeName = id;
        this.nameKey = nameKey;
        this.summary = summary;
    }
}
