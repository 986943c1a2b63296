package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.app.APP;

/**
 * Cancelling the progress dialog stops the font list load that is still running.
 */
class ProgressDialogListener implements APP.ProgressCancelListener {
    final ActivityAllFont activity;

    ProgressDialogListener(ActivityAllFont activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Object dialogInterface) {
        activity.cancelFontListLoad();
    }
}
