package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Receives clicks on the reader menu's items; the clicked view's tag names the item.
 */
public interface IWindowMenu {
    void onClickItem(MenuItem item, View v);

    void onLongClickItem(MenuItem item, View v);
}
