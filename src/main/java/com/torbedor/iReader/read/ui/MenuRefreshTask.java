/*
 * Toggles the reading menu bar on the shared BookBrowserFragment. If a menu can be closed, it only
 * dismisses window 900000000. Otherwise it builds a new WindowReadMenuBar that carries over the
 * old bar's progress, wires in the fragment's listeners and shows the bar under that same id. It
 * then sets up the navigation callback, an optional panel, the audio entry view and an exposure
 * event.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Platform.Collection.EventTracker;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.window.WindowReadMenuBar;

import voice.playentry.AudioPlayEntryUtils;
import guide.GuideHelper;
import panel.DownloadPanel;

class MenuRefreshTask implements Runnable {
    final BookBrowserFragment fragment;
    final boolean immersive;
    
    MenuRefreshTask(BookBrowserFragment fragment, boolean immersive) {
        this.fragment = fragment;
        this.immersive = immersive;
    }
    
    @Override
    public void run() {
        if (fragment.mControl.canCloseMenu()) {
            fragment.mControl.dissmiss(900000000);
            return;
        }

        // When no menu may open, the run goes on only if window 900000004 is showing, and
        // dismisses that window first; otherwise it returns with nothing changed.
        if (!fragment.mControl.canOpenMenu()) {
            if (!fragment.mControl.isShowing(900000004)) {
                return;
            }

            fragment.mControl.dissmiss(900000004);
        }

        // Progress is read before the old bar is replaced, so the new bar keeps its position; with
        // no previous bar, all three values are 0.
        int max = fragment.mMenuBar != null ? fragment.mMenuBar.mMaxValue : 0;
        int min = fragment.mMenuBar != null ? fragment.mMenuBar.mMinValue : 0;
        int cur = fragment.mMenuBar != null ? fragment.mMenuBar.mCurProgress : 0;

        int fontSizePx = fragment.configChanger.getRenderConfig().getFontSize();
        fragment.mMenuBar = new WindowReadMenuBar(fragment.getActivity(), fragment.layoutCore,
                fragment.book, fontSizePx, ((ChapterFeePresenter) fragment.mPresenter).mAssetStatus, ((ChapterFeePresenter) fragment.mPresenter).mOrderModel);

        fragment.mMenuBar.setCurPageHasMark(
                fragment.highLighter.currPageIsHasBookMark());
        fragment.mMenuBar.setConfigChanger(fragment.configChanger);

        fragment.mMenuBar.setProgress(max, min, cur);
        fragment.mMenuBar.isImmersive = immersive;

        // The flag is true only when the theme name starts with theme_bg_yejian;
        // NightModeToggleTask flips this same flag.
        fragment.isAnimating = ConfigMgr.getInstance().getReadConfig().mUseTheme
                .startsWith("theme_bg_yejian");

        // When the system bar is normally hidden, it is shown for the menu and the bar gets header
        // padding; ReadMenuBarListener index 2 hides it again.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            SystemBarUtil.setSystemBarEnabled(fragment.mStatusBarTint, true);
            fragment.txtActivity.showSystemStatusBar();
            fragment.mMenuBar.setBarPadding(IMenu.MENU_HEAD_HEI);
            fragment.updateNightModeUi();
        }

        fragment.mMenuBar.setHeaderMenuListener(fragment.menuBarListener);           // 头部  菜单
        fragment.mMenuBar.setChapterListener(new BookBrowserProgressListener(fragment));              // 目录
        fragment.mMenuBar.setBrightListener(new BookBrowserSettingsListener(fragment));                // 亮度
        fragment.mMenuBar.setSettingStyleListener(new ReadModeListener(fragment));    // 设置
        fragment.mMenuBar.setListenerWindowStatus(fragment.mWindowStatusListener);      // 窗口状态
        fragment.mMenuBar.setFontLisener(new BookBrowserFontSizeListener(fragment));  // 字体设置
        fragment.mMenuBar.setIWindowMenu(fragment.windowMenu);


        // ReadMenuBarListener index 18 recomputes this same condition after it adds the book to
        // the shelf.
        fragment.mMenuBar.setAddBkVisible(
                !fragment.isAddedToShelf && fragment.shouldReopenBook());

        fragment.mControl.show(900000000, fragment.mMenuBar);
        fragment.navigationCallback = new NavigationCallback(this);

        // The panel is shown only when this guide check returns true. It is created once and then
        // reused, and ReadMenuBarListener index 35 uses the same instance.
        boolean showMusicGuide = GuideHelper.isGuideShown("GuideReadMusic");
        if (showMusicGuide) {
            if(fragment.downloadPanel == null) {
                fragment.downloadPanel = new DownloadPanel();
            }
            fragment.downloadPanel.show(fragment.getActivity(), fragment.mMenuBar.getHeaderMoreView());
        }

        AudioPlayEntryUtils.addViewWithFragment(fragment.mMenuBar.getHeaderAudioView(), fragment);

        EventTracker.logExposeInFragment(fragment, fragment.getBookIdText(), "a_buy", "购买");
    }
}
