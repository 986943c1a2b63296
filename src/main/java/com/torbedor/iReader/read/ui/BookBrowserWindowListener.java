/*
 * Restores the reading chrome after a window closes. The theme loader is reset on every close. The
 * remaining steps run only while the fragment's activity is alive and window 800000000 is not
 * showing: the system bar is hidden if the config disables it, the navigation bar is closed unless
 * window 900000001 is showing, and a brightness change flagged by BookBrowserSettingsListener is
 * logged once.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Platform.Collection.EventTracker;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeLoader;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;

class BookBrowserWindowListener implements ListenerWindowStatus {
    final BookBrowserFragment bookBrowser;

    BookBrowserWindowListener(BookBrowserFragment bookBrowser) {
        this.bookBrowser = bookBrowser;
    }

    @Override
    public void onOpened(int window) {

    }

    @Override
    public void onClosed(int window) {
        // Runs before the activity check, so the reset happens even when the activity is
        // finishing.
        ThemeLoader.getInstance().reset();
        if (bookBrowser.getActivity() == null || bookBrowser.getActivity().isFinishing())
            return;
        if ((!bookBrowser.mControl.isShowing(800000000))) {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                SystemBarUtil.setSystemBarEnabled(bookBrowser.mStatusBarTint, false);
                bookBrowser.txtActivity.hideSystemStatusBar();
            }

            if (!(bookBrowser.mControl.isShowing(900000001))) {
                SystemBarUtil.closeNavigationBar(bookBrowser.getActivity());
            }
            if (bookBrowser.isLongPressing) {
                // The flag is cleared before logging, so the next close does not log the same
                // change again; the logged value is the brightness currently in the read config.
                bookBrowser.isLongPressing = false;
                EventTracker.logClickWithPage(String.valueOf(ConfigMgr.getInstance().getReadConfig().mBrightness),
                        "a_brightness", "亮度");
            }
        }
    }
}
