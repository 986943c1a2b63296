package com.torbedor.iReader.theme.listener;

/**
 * Told when the skin or the day/night look changes, so the view or page can re-read its colours
 * and drawables.
 */
public interface OnThemeChangedListener {
    void onThemeChanged(boolean changed);
}
