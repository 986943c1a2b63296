package com.torbedor.iReader.Platform.Share;

/**
 * Shows the share dialog, posted to the UI thread or the reader's handler.
 */
class MoveClickListener implements Runnable {
    final BookShareDialog dialog;

    MoveClickListener(BookShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.showDialog();
    }
}
