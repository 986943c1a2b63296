/*
 * Finds a ZYToolbar once per manager and ties it to an IToolbar host. findToolbar caches the first
 * lookup together with its host. applyImmersive then, on its first call only, binds menu and
 * navigation listeners, sets immersive mode and asks the host to assemble the toolbar. A
 * successful findToolbar must come first, because applyImmersive uses both fields without null
 * checks.
 */
package com.torbedor.iReader.toolbar;

import android.app.Activity;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.activity.ActivityContainer;

public class ToolbarManager {
    protected ZYToolbar toolbar;
    IToolbar toolbarHost;
    private boolean immersiveApplied;

    public ZYToolbar findToolbar(IToolbar toolbarHost, Activity activity) {
        // For an ActivityContainer this returns null and neither looks up nor caches anything.
        if (!(activity instanceof ActivityContainer)) {
            // Once cached, later calls return the same toolbar and ignore the new host and root.
            if (toolbar == null) {
                this.toolbarHost = toolbarHost;
                toolbar = (ZYToolbar) activity.findViewById(R.id.toolbar_layout_id);
            }
            return toolbar;
        }
        return null;
    }

    public ZYToolbar findToolbar(IToolbar toolbarHost, View view) {
        if (toolbar == null) {
            this.toolbarHost = toolbarHost;
            toolbar = (ZYToolbar) view.findViewById(R.id.toolbar_layout_id);
        }
        return toolbar;
    }

    /**
     * 初始化监听器并沉浸状态栏
     *
     * @param immersive 是否沉浸
     */
    public void applyImmersive(boolean immersive) {
        // Later calls do nothing, even with a different immersive value.
        if (!immersiveApplied) {
            bindListeners();
            toolbar.setImmersive(immersive);
            toolbarHost.assembleToolbar();
            immersiveApplied = true;
        }
    }

    private void bindListeners() {
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }


}
