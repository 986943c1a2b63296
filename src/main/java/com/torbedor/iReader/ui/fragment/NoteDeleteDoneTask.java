/*
 * Completes a note deletion by setting the detail result when needed, showing a done toast and
 * closing the detail screen.
 */
package com.torbedor.iReader.ui.fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;

class NoteDeleteDoneTask implements Runnable {

    final NoteDeleteFooterListener footerListener;

    NoteDeleteDoneTask(NoteDeleteFooterListener noteDeleteFooterListener) {
        footerListener = noteDeleteFooterListener;
    }

    @Override
    public void run() {
        // With noteMissing set, the remote delete runs first and the result is set only if
        // deleteWithResult is true; otherwise the result is always set.
        if (footerListener.fragment.mPresenter.noteMissing) {
            footerListener.fragment.mPresenter.deleteNoteRemote();
            if (footerListener.fragment.mPresenter.deleteWithResult) {
                footerListener.fragment.setDetailResult();
            }
        } else {
            footerListener.fragment.setDetailResult();
        }
        // The toast and the close run on both branches.
        PluginRely.showToast(R.string.tips_delete_annotate_done);
        footerListener.fragment.finishWithoutAnimation();
    }
}
