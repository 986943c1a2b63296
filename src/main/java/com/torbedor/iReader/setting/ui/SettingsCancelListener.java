/*
 * Cancels the given HTTP request when its progress dialog is cancelled. It holds a
 * SettingPresenter, in the same shape as SyncCancelListener.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

class SettingsCancelListener implements APP.ProgressCancelListener {
   final SettingPresenter presenter;
   final HttpChannel request;

   SettingsCancelListener(SettingPresenter presenter, HttpChannel request) {
      this.presenter = presenter;
      this.request = request;
   }

   public void onCancel(Object tag) {
      this.request.cancel();
   }
}
