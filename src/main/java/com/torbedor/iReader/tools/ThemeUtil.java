package com.torbedor.iReader.tools;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.theme.loader.ThemeManager;
import com.vellelor.iReaderFree.R;

/**
 * Backgrounds of the current skin.
 */
public class ThemeUtil {

    public static Drawable getThemeBackground() {
        return new ColorDrawable(ThemeManager.getInstance().getColor(R.color.theme_color));
    }

    public static Drawable getTitleBarBackground() {
        return new ColorDrawable(ThemeManager.getInstance().getColor(R.color.theme_color));
    }

    public static Drawable getStatusBarBackground() {
        return new ColorDrawable(ThemeManager.getInstance().getColor(R.color.theme_statusbar_background_color));
    }

    /** A light status bar background needs dark icons (or a cover where they can't be dark). */
    public static boolean needAddStatusCover() {
        int color = ThemeManager.getInstance().getColor(R.color.theme_statusbar_background_color);
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
