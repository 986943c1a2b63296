/*
 * Runnable handed to the fragment's snapshot animation to apply a picked theme. It switches night
 * mode off, sets the theme, records in the configs whether it is a night theme, and then redraws
 * the chapter and the night-mode UI. The user theme skips the switching and saving but still gets
 * the refresh steps.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.ReadConfigItem;
import com.torbedor.iReader.theme.loader.ThemeLoader;

class ThemeChangeTask implements Runnable {
    final BookBrowserSettingsListener outer;
    final ReadConfigItem theme;
    ThemeChangeTask(BookBrowserSettingsListener outer, ReadConfigItem theme) {
        this.outer = outer;
        this.theme = theme;
    }

    @Override
    public void run() {
        if (theme.themeName.equalsIgnoreCase("theme_user")) {

        } else {
            // isAnimating is cleared, and its false value is then passed as the night-mode flag,
            // so the highlighter and the config changer both leave night mode.
            outer.bookBrowser.isAnimating = false;
            /* 夜间手动切换时，关闭夜间模式 */
            if (outer.bookBrowser.highLighter != null) {
                outer.bookBrowser.highLighter.setNightMode(outer.bookBrowser.isAnimating);
            }
            outer.bookBrowser.configChanger.enableNightMode(outer.bookBrowser.isAnimating, null);
            outer.bookBrowser.configChanger.themeTo(theme.themeName);
            // 存储普通配置：风格
            boolean isYejian = theme.themeName.startsWith("theme_bg_yejian");
            // Night themes store their name as the read-night theme and set the general night
            // flag; other themes store the read config's current theme and clear that flag.
            if (isYejian) {
                ConfigMgr.getInstance().getReadConfig().changeReadNight(theme.themeName);
                ConfigMgr.getInstance().getGeneralConfig().changeReadNight(true);
            } else {
                ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                ConfigMgr.getInstance().getGeneralConfig().changeReadNight(false);
            }
        }
        // These three steps run for every theme, including theme_user.
        outer.bookBrowser.postChapterChange(-2);
        ThemeLoader.getInstance().setThemeChanged(true);
        outer.bookBrowser.updateNightModeUi();
    }
}
