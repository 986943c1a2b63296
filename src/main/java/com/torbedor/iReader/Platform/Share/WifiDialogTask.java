package com.torbedor.iReader.Platform.Share;

import android.view.View;

/**
 * Shares the dialog's book to WeChat moments, with the slogan as text.
 */
class WifiDialogTask implements View.OnClickListener {
    final BookShareDialog dialog;
    final String slogan;

    WifiDialogTask(BookShareDialog dialog, String slogan) {
        this.dialog = dialog;
        this.slogan = slogan;
    }

    @Override
    public void onClick(View v) {
        DownloadStartTask.shareBook(dialog, ShareBean.MODE_WXF, slogan);
    }
}
