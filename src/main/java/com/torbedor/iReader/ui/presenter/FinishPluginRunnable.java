/*
 * Closes the plugin loading screen after a plugin activity has launched. It finishes the host
 * activity when that is a LoadPluginActivity and otherwise finishes the fragment without
 * animation; it does nothing if the view is gone.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.ui.activity.LoadPluginActivity;

class FinishPluginRunnable implements Runnable {
    final PluginActionRunnable parentTask;

    FinishPluginRunnable(PluginActionRunnable parentTask) {
        this.parentTask = parentTask;
    }
    @Override
    public void run() {
        if (parentTask.receiver.presenter.mView != null) {
            if (parentTask.receiver.presenter.mView.getActivity() instanceof LoadPluginActivity)
                parentTask.receiver.presenter.mView.getActivity().finish();
            else
                parentTask.receiver.presenter.mView.finishWithoutAnimation();
        }
    }
}
