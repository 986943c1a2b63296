package com.torbedor.iReader.Platform.Share;

import android.view.View;

/**
 * Shares the dialog's book to WeChat friends, with the slogan as text.
 */
class DownloadStartTask implements View.OnClickListener {
    final BookShareDialog dialog;
    final String slogan;

    DownloadStartTask(BookShareDialog dialog, String slogan) {
        this.dialog = dialog;
        this.slogan = slogan;
    }

    @Override
    public void onClick(View v) {
        shareBook(dialog, ShareBean.MODE_WX, slogan);
    }

    static void shareBook(BookShareDialog dialog, int mode, String slogan) {
        dialog.dismissDialog();
        ShareHelper.share(mode, dialog.bookName, slogan,
                BookShareDialog.buildShareUrlForType(dialog.bookId, dialog.bookType), "");
    }
}
