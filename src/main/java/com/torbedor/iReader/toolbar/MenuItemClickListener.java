package com.torbedor.iReader.toolbar;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Hands the toolbar's menu clicks to the host that ToolbarManager found it for.
 */
class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    final ToolbarManager manager;

    MenuItemClickListener(ToolbarManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return manager.toolbarHost != null && manager.toolbarHost.onToolMenuItemClick(item);
    }
}
