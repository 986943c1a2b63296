package com.torbedor.iReader.Platform.Share;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PluginRouter;

/**
 * The extra entry of the share dialog: the friend share fetches its link; gifting opens the
 * book's share page, where the gift is made.
 */
class BackClickListener implements View.OnClickListener {
    final BookShareDialog dialog;

    BackClickListener(BookShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
        if (dialog.shareReceiveShow) {
            dialog.fetchShareReceive();
        } else {
            PluginRouter.openUrl(APP.getCurrActivity(),
                    BookShareDialog.buildShareUrlForType(dialog.bookId, dialog.bookType), null);
        }
    }
}
