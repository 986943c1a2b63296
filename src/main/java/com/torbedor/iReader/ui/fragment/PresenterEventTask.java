/*
 * Runnable that opens the comment editor through the e-ink note detail fragment's presenter when
 * run.
 */
package com.torbedor.iReader.ui.fragment;

class PresenterEventTask implements Runnable {

    final EinkNoteDetailFragment fragment;

    PresenterEventTask(EinkNoteDetailFragment einkNoteDetailFragment) {
        fragment = einkNoteDetailFragment;
    }

    @Override
    public void run() {
        fragment.mPresenter.openCommentEditor();
    }
}
