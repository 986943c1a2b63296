/*
 * Reacts to window close events. The search cleanup runs only for its own window, but the system
 * bar handling below runs on every close.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadSearch;

// WindowReadSearch 关闭时退出搜索状态 + 恢复系统栏设置。
class SearchWindowListener implements ListenerWindowStatus {
    private final BookBrowserFragment fragment;
    private final WindowReadSearch window;

    SearchWindowListener(BookBrowserFragment fragment, WindowReadSearch window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onClosed(int windowId) {
        if (windowId == window.getId()) {
            // Exceptions from exiting the searcher or hiding the input are caught and printed, so
            // the system bar handling still runs.
            try {
                if (fragment.searcher != null) {
                    fragment.searcher.exit();
                }
                window.hideInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is skipped when there is no activity or it is finishing. The bars are turned off
        // and the night mode UI is updated only when the config turns off showing the system bar.
        // The navigation bar is closed in both cases.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                SystemBarUtil.setSystemBarEnabled(fragment.mStatusBarTint, false);
                fragment.txtActivity.hideSystemStatusBar();
                fragment.updateNightModeUi();
            }
            SystemBarUtil.closeNavigationBar(fragment.getActivity());
        }
    }

    @Override
    public void onOpened(int windowId) {
    }
}
