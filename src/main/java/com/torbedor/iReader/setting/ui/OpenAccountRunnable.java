/*
 * Passed to LoginLauncher by EinkSettingPresenter.openAccountPage. When run, it opens the accounts
 * and safety page, and does nothing if the view or its activity is gone.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.plugin.dync.PluginRouter;

class OpenAccountRunnable implements Runnable {
   final EinkSettingPresenter presenter;

   OpenAccountRunnable(EinkSettingPresenter presenter) {
      this.presenter = presenter;
   }

   public void run() {
      if(this.presenter.getView() != null && this.presenter.getView().getActivity() != null) {
         String url = PluginRouter.buildPageUrl("AccountsAndSafetyFragment");
         PluginRouter.openUrl(this.presenter.getView().getActivity(), url, null);
      }
   }
}
