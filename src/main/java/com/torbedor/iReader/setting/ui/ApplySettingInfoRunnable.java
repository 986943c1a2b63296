/*
 * Applies the setting info returned by the server to the settings screen as a task posted by
 * EinkSettingPresenter.applySettingInfo. A missing library block unchecks and hides the library
 * switch. A missing recommend block reports a sync failure through updateSwitches, and a null
 * payload does both.
 */
package com.torbedor.iReader.setting.ui;

import org.json.JSONObject;

class ApplySettingInfoRunnable implements Runnable {
   final EinkSettingPresenter presenter;
   final JSONObject settingInfo;

   ApplySettingInfoRunnable(EinkSettingPresenter presenter, JSONObject settingInfo) {
      this.presenter = presenter;
      this.settingInfo = settingInfo;
   }

   public void run() {
      // Once the view is gone, the response is dropped, so a late reply never reaches a discarded
      // screen.
      if(this.presenter.getView() == null) {
      } else {
         if(this.settingInfo != null) {
            JSONObject library = this.settingInfo.optJSONObject("setLibrary");
            if(library == null) {
               this.presenter.getView().setOpenLibraryChecked(false, false);
            } else {
               boolean visible = library.optBoolean("switchVisible", false);
               // Only 1 counts as open. A missing key reads as 0 and so as closed.
               boolean opened = library.optInt("switchLibrary") == 1;
               this.presenter.getView().setOpenLibraryChecked(visible, opened);
            }

            JSONObject recommend = this.settingInfo.optJSONObject("setPersonRecommend");
            if(recommend == null) {
               this.presenter.updateSwitches(false, false);
            } else {
               boolean recommendOn = recommend.optBoolean("switchRecommend", false);
               this.presenter.updateSwitches(true, recommendOn);
            }
         } else {
            this.presenter.updateSwitches(false, false);
            this.presenter.getView().setOpenLibraryChecked(false, false);
         }

      }
   }
}
