/*
 * Single click handler for the e-ink settings fragment. It drops clicks inside the quick-click
 * window of 200, then compares the clicked view with the fragment's item views and calls the
 * matching presenter action.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.tools.Util;

/**
 * 电子墨水屏设置页点击监听
 */
class SettingClickListener implements View.OnClickListener {

    final EinkSettingFragment fragment;

    SettingClickListener(EinkSettingFragment settingFragment) {
        fragment = settingFragment;
    }

    @Override
    public void onClick(View view) {
        if (Util.inQuickClick(200)) {
            return;
        }
        if (view == fragment.accountSafeItem) {
            fragment.mPresenter.openAccountPage();
        } else if (view == fragment.readFullscreenItem) { // 全屏翻页
            // The new value is the inverse of the shown state. The switch is flipped only when the
            // presenter accepts it, so a rejected change leaves the display as it was.
            boolean checked = !fragment.readFullscreenItem.isSwitchChecked();
            if (fragment.mPresenter.setFullScreenNextPage(checked)) {
                fragment.readFullscreenItem.setSwitchChecked(checked);
            }
        } else if (view == fragment.personRecommendItem) { // 个性化推荐
            // Unlike the full-screen item, these toggles hand the inverted state to the presenter
            // and do not change the switch view here.
            fragment.mPresenter.syncPersonRecommend(!fragment.personRecommendItem.isSwitchChecked());
        } else if (view == fragment.openLibraryItem) { // 阅读源开关
            fragment.mPresenter.setLibrarySwitch(!fragment.openLibraryItem.isSwitchChecked());
        } else if (view == fragment.shelfBackupItem) { // 数据备份与恢复，弹出菜单
            fragment.mPresenter.showBackupMenu();
        } else if (view == fragment.cacheClearItem) { // 清除缓存
            fragment.mPresenter.startCacheClean();
        } else if (view == fragment.checkUpdateItem) { // 检查更新
            fragment.mPresenter.checkSoftUpdate();
        } else if (view == fragment.aboutAppItem) { // 关于，打开关于页面
            fragment.mPresenter.openAboutUs();
        } else if (view == fragment.logoutView) { // 登出，弹出对话框确认
            fragment.mPresenter.confirmLogout();
        }
    }
}
