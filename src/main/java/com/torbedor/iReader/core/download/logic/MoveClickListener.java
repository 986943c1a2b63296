/*
 * Handles the answer to the choice dialog shown by NetworkPostRunnable. Result code 1 stops all
 * downloads. Code 11 sets the shared confirmed flag, stores the checkbox state in
 * BatchDownloaderManager.mobileDataAllowed and runs onConfirm unless there is no network. Any
 * other code stops all downloads unless confirmation was already given.
 */
package com.torbedor.iReader.core.download.logic;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ChoiceDialogHelper;

class MoveClickListener implements ChoiceDialogHelper.ChoiceChangeListener {
    final NetworkPostRunnable postRunnable;

    MoveClickListener(NetworkPostRunnable networkpostrunnable) {
        this.postRunnable = networkpostrunnable;
    }

    @Override
    public void ChangeData(boolean checked, int resultCode, Object msgObj) {
        if (resultCode == 1) {
            postRunnable.manager.stopAllDownloads();
        } else if (resultCode == 11) {
            // Writing into the shared one-element array lets the code holding the same array see
            // the confirmation.
            postRunnable.confirmed[0] = true;
            BatchDownloaderManager.mobileDataAllowed = checked;
            // With net type -1, only a toast is shown and onConfirm does not run.
            if (Device.getCurrentNetType() == -1) {
                APP.showToast(R.string.reminder_update_fail);
            } else if (postRunnable.onConfirm != null) {
                postRunnable.onConfirm.run();
            }
        } else if (!postRunnable.confirmed[0]) {
            postRunnable.manager.stopAllDownloads();
        }
    }
}
