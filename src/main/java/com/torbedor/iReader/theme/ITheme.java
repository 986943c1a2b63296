package com.torbedor.iReader.theme;

import android.graphics.drawable.Drawable;

/**
 * The application's skin: resources that a downloaded skin file may replace.
 */
public interface ITheme {
    /** The built-in look, which needs no skin file; the same name as the string theme_default_title. */
    String DEFAULT_SKIN_NAME = "Default theme";
    /** The skin shipped in the assets as zy.skin. */
    String WHITE_SKIN_NAME = "white";

    /** Switches to the named skin (its zy.skin under PATH.getSkinDir()). */
    void initVersion(String skinName);

    boolean isCurrDefaultSkin(String skinName);

    Drawable theme(int resId);

    int loadColor(int resId);
}
