/*
 * Applies a settings JSON object to the settings view. The "setLibrary" entry decides whether the
 * library switch is shown and whether it is checked. The "setPersonRecommend" entry is passed to
 * the presenter for the personal-recommendation switch. A null object hides both, and nothing runs
 * once the presenter has no view.
 */
package com.torbedor.iReader.setting.ui;

import org.json.JSONObject;

/**
 * 书源开关可见性
 */
class ApplyLibraryVisibilityRunnable implements Runnable {

    final SettingPresenter presenter;
    final JSONObject settings;

    ApplyLibraryVisibilityRunnable(SettingPresenter settingPresenter, JSONObject settingsJson) {
        presenter = settingPresenter;
        settings = settingsJson;
    }

    @Override
    public void run() {
        // The view can be gone by the time this runs, so the calls below would otherwise reach a
        // null view.
        if (presenter.getView() == null) {
            return;
        }

        if (settings != null) {
            JSONObject library = settings.optJSONObject("setLibrary");
            if (library == null) {
                presenter.getView().setLibrarySwitchVisible(false, false);// 不可见
            } else {
                boolean setLibraryVisible = library.optBoolean("switchVisible", false);
                // Only the integer 1 counts as open. A missing key gives 0, so the switch shows
                // unchecked.
                boolean switchOpen = (library.optInt("switchLibrary") == 1);
                presenter.getView().setLibrarySwitchVisible(setLibraryVisible, switchOpen);
            }

            // 个性化推荐开关可见性
            JSONObject personRecommend = settings.optJSONObject("setPersonRecommend");
            if (personRecommend == null) { // 不可见
                presenter.onPersonRecommendResult(false, false);
            } else {
                presenter.onPersonRecommendResult(true, personRecommend.optBoolean("switchRecommend", false));
            }
        } else {
            // 隐藏设置
            presenter.onPersonRecommendResult(false, false);
            presenter.getView().setLibrarySwitchVisible(false, false);
        }
    }
}
