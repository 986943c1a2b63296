package com.torbedor.iReader.Platform.Share;

import android.view.View;

/**
 * Cancel button of the book share dialog.
 */
class AnimEndRunnable implements View.OnClickListener {
    final BookShareDialog dialog;

    AnimEndRunnable(BookShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
    }
}
