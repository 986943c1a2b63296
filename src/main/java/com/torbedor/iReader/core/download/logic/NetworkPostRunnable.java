/*
 * Shows a choice dialog on the current activity with a tip text, a no-reminding checkbox label,
 * and cancel and download buttons. MoveClickListener handles the answer using this runnable's
 * manager, confirmed flag and onConfirm.
 */
package com.torbedor.iReader.core.download.logic;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ChoiceDialogHelper;

class NetworkPostRunnable implements Runnable {
    final BatchDownloaderManager manager;
    /**
     * A one-element array, so the flag is shared by reference between MoveClickListener and the
     * code that created this runnable.
     */
    final boolean[] confirmed;
    /**
     * May be null; MoveClickListener checks it before running it.
     */
    final Runnable onConfirm;

    NetworkPostRunnable(BatchDownloaderManager batchdownloadermanager, boolean[] aflag, Runnable runnable) {
        super();
        this.manager = batchdownloadermanager;
        this.confirmed = aflag;
        this.onConfirm = runnable;
    }

    @Override
    public void run() {
        ChoiceDialogHelper helper = new ChoiceDialogHelper(APP.getString(R.string.audio_download_no_wifi_tip), APP.getString(R.string.no_reminding));
        helper.showDialog(APP.getCurrActivity(), "", APP.getString(R.string.cancel), APP.getString(R.string.download_dialog_right_btn), true, new MoveClickListener(this));
    }
}
