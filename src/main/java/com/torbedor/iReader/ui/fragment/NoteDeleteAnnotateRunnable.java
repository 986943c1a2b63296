/*
 * Runs after a login check to finish deleting an annotation through the detail fragment's
 * presenter, then always toasts and closes the fragment without animation.
 */
package com.torbedor.iReader.ui.fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;

class NoteDeleteAnnotateRunnable implements Runnable {
    final NoteFooterListener footerListener;

    NoteDeleteAnnotateRunnable(NoteFooterListener footerListener) {
        this.footerListener = footerListener;
    }

    @Override
    public void run() {
        // With the presenter's deleted flag set, the note is deleted and finishWithDetailResult
        // runs only if tryDeleteWithResult is also set; without the flag it runs directly.
        if (footerListener.fragment.mPresenter.deleted) {
            footerListener.fragment.mPresenter.deleteNote();
            if (footerListener.fragment.mPresenter.tryDeleteWithResult) {
                footerListener.fragment.finishWithDetailResult();
            }
        } else {
            footerListener.fragment.finishWithDetailResult();
        }
        PluginRely.showToast(R.string.tips_delete_annotate_done);
        footerListener.fragment.finishWithoutAnimation();
    }
}
