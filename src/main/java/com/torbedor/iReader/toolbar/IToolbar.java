package com.torbedor.iReader.toolbar;

import android.view.MenuItem;
import android.view.View;

/**
 * A page that owns a ZYToolbar: ToolbarManager hands it the toolbar's clicks.
 */
public interface IToolbar {
    /** Fills the toolbar once it has been found and made immersive. */
    void assembleToolbar();

    void onNavigationClick(View view);

    boolean onToolMenuItemClick(MenuItem item);
}
