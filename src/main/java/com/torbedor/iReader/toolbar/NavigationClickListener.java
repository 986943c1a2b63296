package com.torbedor.iReader.toolbar;

import android.view.View;

/**
 * Hands the toolbar's navigation (back) click to the host that ToolbarManager found it for.
 */
class NavigationClickListener implements View.OnClickListener {
    final ToolbarManager manager;

    NavigationClickListener(ToolbarManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        if (manager.toolbarHost != null) {
            manager.toolbarHost.onNavigationClick(v);
        }
    }
}
