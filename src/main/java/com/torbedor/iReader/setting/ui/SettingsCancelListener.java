package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpRequest2;

/**
 * Closing the progress dialog cancels the HTTP request it was shown for. The presenter is held but
 * not used here.
 */
class SettingsCancelListener implements APP.ProgressCancelListener {
   final SettingPresenter presenter;
   final HttpRequest2 request;

   SettingsCancelListener(SettingPresenter presenter, HttpRequest2 request) {
      this.presenter = presenter;
      this.request = request;
   }

   public void onCancel(Object tag) {
      this.request.cancel();
   }
}
