/*
 * Single callback passing a view together with a DisplayInfo for styling.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

import app.bookshelf.model.DisplayInfo;

public interface ViewStyleListener {
    void onViewStyled(View view, DisplayInfo info);
}
