package com.torbedor.iReader.theme.listener;

import android.view.View;

/**
 * A host (activity, fragment, window) that re-themes the views handed to it when the theme changes.
 */
public interface IAddThemeView {
    /**
     * @param view the view to re-theme
     * @param attr the attribute to refresh: "background", "textColor" or "src"
     * @param resId the resource read for it from the current theme
     */
    void addThemeView(View view, String attr, int resId);

    void addThemeView(OnThemeChangedListener listener);
}
