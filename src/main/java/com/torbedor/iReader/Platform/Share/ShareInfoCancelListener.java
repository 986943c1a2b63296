package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.app.APP;

/**
 * Cancelling the progress dialog stops the dialog's running request.
 */
class ShareInfoCancelListener implements APP.CancelListener {
    final BookShareDialog dialog;

    ShareInfoCancelListener(BookShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(Object obj) {
        if (dialog.httpClient != null) {
            dialog.httpClient.cancel();
        }
    }
}
