/*
 * Handles the page-turn effect and style options in the reading settings. A long click on an
 * effect tries to switch to the Integer index held in the view tag. It returns false when that
 * mode is already active, or shows a toast and returns false when landscape two-page mode,
 * vertical layout or a fee page blocks it. Otherwise it updates the config, the read mode and the
 * layout core, then schedules a refresh. Choosing a style applies its style and layout unless the
 * item is null or theme_user.
 */
package com.torbedor.iReader.read.ui;

import android.content.res.Configuration;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.ReadConfigItem;
import com.torbedor.iReader.ui.extension.view.listener.OptionActionListener;

/**
 * 翻页模式切换监听器
 * 处理翻页效果选择、双页限制、竖排限制等多种业务限制
 */
class ReadModeListener implements OptionActionListener {
    final BookBrowserFragment fragment;

    ReadModeListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onViewLongClick(View v) {
        int modeIndex = (Integer) v.getTag();
        if (modeIndex == ConfigMgr.getInstance().getReadConfig().mBookEffectMode) {
            return false;
        }
        boolean enableTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        Configuration configuration = fragment.getResources().getConfiguration();
        boolean isLandscape = configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In landscape with two-page mode on, only mode 1 passes; for example, mode 3 is refused
        // here before the vertical and fee-page checks run.
        if (modeIndex != 1 && isLandscape && enableTwoPage) {
            APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
            return false;
        }

        if (modeIndex == 3 && fragment.book.isVerticalLayout()) {
            APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
            return false;
        }
        if (modeIndex == 3 && fragment.layoutCore.isHtmlFeePageCur()) {
            APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
            return false;
        }

        if (modeIndex == 3 && fragment.book.isVerticalLayout()) {
            APP.showToast(APP.getString(R.string.book_not_scroll_page));
            return false;
        }

        fragment.configChanger.turnBookEffectTo(modeIndex);
        // Only mode 3 pairs with Scroll read mode; every other accepted mode sets Read.
        if (modeIndex == 3) {
            fragment.configChanger.readModeTo(Config_Read.ReadMode.Scroll);
        } else {
            fragment.configChanger.readModeTo(Config_Read.ReadMode.Read);
        }
        fragment.layoutCore.setConfigEffectMode(modeIndex);
        fragment.layoutCore.reloadTurnEffect();
        fragment.scheduleRefresh();
        return true;
    }

    @Override
    public void onOptionSelected(ReadConfigItem item, int position) {
        if (item == null) {
            return;
        }

        // theme_user is matched ignoring case and is not applied here.
        if (item.styleName.equalsIgnoreCase("theme_user")) {
            return;
        }

        fragment.configChanger.styleTo(item.styleName);
        fragment.configChanger.layoutTo(item.styleName, 0, fragment.isPageLoaded, fragment.isBookOpened());
        // 更新页面
        fragment.scheduleRefresh();

    }
}
