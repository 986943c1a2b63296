/*
 * Acts on one plugin broadcast on the view's handler thread. A failed action is passed to
 * handleActionIntent. A successful install opens the page that PluginRouter resolves from the
 * presenter's url and arguments, at most once per presenter. Successful download and info actions
 * change nothing here.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;

import com.torbedor.iReader.plugin.dync.PluginDownloadManager;
import com.torbedor.iReader.plugin.dync.PluginLaunchInfo;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.ui.activity.LoadPluginActivity;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

class PluginActionRunnable implements Runnable {
    final Intent intent;
    final PluginActionReceiver receiver;

    PluginActionRunnable(PluginActionReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }
    @Override
    public void run() {
        if (receiver.presenter.mView == null) return;
        if (!intent.getBooleanExtra(LoadPluginPresenter.EXTRA_ACTION_SUCCESS, true)) {
            receiver.presenter.handleActionIntent(intent);
            return;
        }
        // Only the install action passes this test.
        if (!"action_plugin_download".equalsIgnoreCase(intent.getAction())
                && "action_plugin_install".equalsIgnoreCase(intent.getAction())) {
            //after install, go to corresponding fragment
            if (!receiver.presenter.pluginLaunched) {
                PluginLaunchInfo info = PluginRouter.resolvePage(receiver.presenter.url, receiver.presenter.mView.getArguments());
                if (info != null && receiver.presenter.mView != null) {
                    // Type 1 starts an activity unless the target is LoadPluginActivity itself.
                    // The current activity then finishes 400 ms later through
                    // FinishPluginRunnable, with transitions turned off.
                    if (1 == info.type &&
                            info.targetClass != LoadPluginActivity.class) {
                        receiver.presenter.mView.startActivity(info.createIntent(receiver.presenter.mView.getActivity()));
                        receiver.presenter.mView.getActivity().overridePendingTransition(0, 0);
                        receiver.presenter.mView.getHandler().postDelayed(new FinishPluginRunnable(this), 400L);
                        receiver.presenter.pluginLaunched = true;
                    } else if (2 == info.type &&
                            info.targetClass != LoadPluginFragment.class) {
                        // Type 2 replaces this fragment with the plugin fragment and carries over
                        // the request code. A null fragment is reported to PluginDownloadManager
                        // as a failed download.
                        BaseFragment fragment = info.createFragment();
                        if (fragment != null) {
                            fragment.setRequestCode(receiver.presenter.mView.getRequestCode());
                            receiver.presenter.mView.getCoverFragmentManager().replaceFragment((BaseFragment)receiver.presenter.mView, fragment);
                        } else {
                            PluginDownloadManager.getInstance().onDownloadFailed(receiver.presenter.pluginId);
                        }
                        // pluginLaunched is set even when the fragment was null, so no later
                        // install retries the launch. Other types and self targets leave it false.
                        receiver.presenter.pluginLaunched = true;
                    }
                }
            }
        }
    }
}
