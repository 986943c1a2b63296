package com.torbedor.iReader.module.idriver.business;

import android.content.res.Configuration;

/**
 * Widget a business module lays over the reading page.
 */
public interface IReadWidget {
    void finish();

    void onPaging();

    void closeMenu();

    void showReadingPendantView();

    void hideReadingPendantView();

    void refresh(int chapterIndex);

    void onConfigurationChanged(Configuration newConfig);

    void onCustomMultiWindowChanged(boolean inMultiWindow);
}
