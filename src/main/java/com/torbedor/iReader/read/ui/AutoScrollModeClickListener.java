/*
 * Toggles the auto-scroll mode when its button is clicked. The current mode is read from the
 * "AutoScrollMode" preference, flipped, and pushed to the fragment's config, the layout core and
 * the scroll window's label. The window is then dismissed through the fragment's window control.
 */
package com.torbedor.iReader.read.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.torbedor.iReader.ui.window.WindowAutoScroll;

class AutoScrollModeClickListener
        implements android.view.View.OnClickListener
{
    final BookBrowserFragment fragment;
    final SharedPreferences preferences;
    final WindowAutoScroll scrollWindow;

    AutoScrollModeClickListener(BookBrowserFragment fragmentObj, SharedPreferences prefs, WindowAutoScroll windowObj)
    {
        fragment = fragmentObj;
        preferences = prefs;
        scrollWindow = windowObj;
    }

    @Override
    public void onClick(View view)
    {
        // A missing key reads as 0, so the first click gives mode 1. Any stored non-zero value,
        // such as 2, becomes 0.
        int mode = preferences.getInt("AutoScrollMode", 0);
        // toggle between the two scroll modes
        mode = mode != 0 ? 0 : 1;
        // The config is written before the layout core reloads the effect, so the reload runs
        // after both the config and the core hold the new mode.
        fragment.configChanger.autoScrollEffectTo(mode);
        fragment.layoutCore.setConfigScrollMode(mode);
        fragment.layoutCore.reloadScrollEffect();
        scrollWindow.setAutoScrollText(mode);
        // The window is dismissed by its own id, which is the id AutoScrollWindowListener.onClosed
        // compares against.
        fragment.mControl.dissmiss(scrollWindow.getId());
    }
}
