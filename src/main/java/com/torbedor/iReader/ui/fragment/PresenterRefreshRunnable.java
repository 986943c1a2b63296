package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.presenter.NoteDetailPresenter;

/**
 * Deferred call that asks the note detail presenter to send the reply.
 */
class PresenterRefreshRunnable implements Runnable {

    final NoteDetailFragment fragment;

    PresenterRefreshRunnable(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((NoteDetailPresenter) fragment.mPresenter).replyComment();
    }
}
