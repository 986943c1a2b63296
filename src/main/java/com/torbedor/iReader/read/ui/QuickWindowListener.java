/*
 * Keeps the quick window it was built for and acts only when a window with that id closes; open
 * events do nothing.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadQuick;

// 搜索快速跳转窗口关闭时退出搜索高亮并刷新。
class QuickWindowListener implements ListenerWindowStatus {
    private final BookBrowserFragment fragment;
    private final WindowReadQuick window;

    QuickWindowListener(BookBrowserFragment fragment, WindowReadQuick window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onClosed(int windowId) {
        if (window.getId() == windowId) {
            // Search highlighting is left before the refresh is scheduled, so the refresh comes
            // after that state change.
            fragment.layoutCore.exitSearchHighlight();
            fragment.scheduleRefresh();
        }
    }

    @Override
    public void onOpened(int windowId) {
    }
}
