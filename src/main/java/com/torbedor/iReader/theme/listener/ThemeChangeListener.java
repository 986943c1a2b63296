package com.torbedor.iReader.theme.listener;

/**
 * Follows one skin switch made through ThemeManager.setThemeMode.
 */
public interface ThemeChangeListener {
    void onStart();

    void onSuccess();

    /**
     * The switch failed; the current skin stays. Listeners may take it as onFailure instead.
     */
    default void onFail() {
        onFailure();
    }

    default void onFailure() {
    }
}
