/*
 * Reaches the fragment through the FontMenuClickListener that owns it, so the activity is looked
 * up when the delayed post runs.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Entrance.Plugin;

// 字体菜单延时后实际打开字体插件。
class StartFontRunnable implements Runnable {
    private final FontMenuClickListener owner;

    StartFontRunnable(FontMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Plugin.startFont(owner.fragment.getActivity(), null, 18);
    }
}
