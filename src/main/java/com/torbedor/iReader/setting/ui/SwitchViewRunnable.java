/*
 * Sets the recommend switch on a SettingPresenter's view to the stored state when run; the view
 * must exist at that point.
 */
package com.torbedor.iReader.setting.ui;

class SwitchViewRunnable implements Runnable {
   final SettingPresenter presenter;
   final boolean enable;

   SwitchViewRunnable(SettingPresenter presenter, boolean enable) {
      this.presenter = presenter;
      this.enable = enable;
   }

   public void run() {
      this.presenter.getView().setRecommendChecked(this.enable);
   }
}
