/*
 * Applies changes from the reading-settings panel: theme picks are animated, and slider changes
 * are treated as screen brightness.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Config.ReadConfigItem;
import com.torbedor.iReader.ui.extension.view.listener.ConfigChangeListener;

class BookBrowserSettingsListener implements ConfigChangeListener {
    final BookBrowserFragment bookBrowser;
    BookBrowserSettingsListener(BookBrowserFragment bookBrowser) {
        this.bookBrowser = bookBrowser;
    }

    @Override
    public void onToggled(boolean on) {

    }

    @Override
    public void onConfigChanged(ReadConfigItem configItem, int index) {
        if (configItem == null)
            return;

        // Themes whose name starts with "theme_bg_yejian" use the page-change animation; all
        // others use a snapshot animation that runs ThemeChangeTask with the chosen item.
        if (configItem.themeName.startsWith("theme_bg_yejian")) {
            bookBrowser.animatePageChange();
        } else {
            bookBrowser.animateSnapshot(new ThemeChangeTask(this, configItem));
        }
    }

    @Override
    public void onSizeChanged(float value) {
        // The float value is scaled by 1/100, so 60 gives 0.6; auto brightness is then switched
        // off so the manual level holds.
        bookBrowser.configChanger.brightnessTo(value / 100);

        bookBrowser.configChanger.enableAutoBrightness(false);
        // Marks a pending brightness change; BookBrowserWindowListener logs it once when the
        // window closes and clears the flag.
        bookBrowser.isLongPressing = true;
        bookBrowser.txtActivity.setBrightnessToConfig();

    }
}
