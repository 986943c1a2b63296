/*
 * Sets the recommend switch on the presenter's view to the given state; updateSwitches runs it on
 * the UI thread.
 */
package com.torbedor.iReader.setting.ui;

class FullScreenViewRunnable implements Runnable {
   final EinkSettingPresenter presenter;
   final boolean enable;

   FullScreenViewRunnable(EinkSettingPresenter presenter, boolean enable) {
      this.presenter = presenter;
      this.enable = enable;
   }

   public void run() {
      this.presenter.getView().setRecommendChecked(this.enable);
   }
}
