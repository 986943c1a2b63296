/*
 * Reports a personal recommend request's result to SettingPresenter.onPersonRecommendResult. On
 * event 5 with code 0, the requested state is passed as a success. A parse failure, another code,
 * or event 0 reports failure. Both handled events hide the progress dialog first, and other events
 * are ignored.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

class SwitchRequestListener implements HttpEventListener {
   final SettingPresenter presenter;
   final boolean enable;

   SwitchRequestListener(SettingPresenter presenter, boolean enable) {
      this.presenter = presenter;
      this.enable = enable;
   }

   public void onHttpEvent(HttpRequest request, int eventType, Object data) {
      if(eventType != 0) {
         if(eventType == 5) {
            APP.hideProgressDialog();
            try {
               if(new JSONObject((String)data).optInt("code") == 0) {
                  this.presenter.onPersonRecommendResult(true, this.enable);
                  // The early return keeps the failure call below for the cases of a non-zero code
                  // or a parse error.
                  return;
               }
            } catch (Exception e) {
               LOG.e(e);
            }
            this.presenter.onPersonRecommendResult(false, false);
         }
      } else {
         APP.hideProgressDialog();
         this.presenter.onPersonRecommendResult(false, false);
      }

   }
}
