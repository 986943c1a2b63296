package com.torbedor.iReader.ui.fragment;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.ui.presenter.NoteDetailPresenter;

/**
 * Deferred call that asks the note detail presenter to send the reply.
 */
class PresenterRefreshRunnable implements Runnable {

    final NoteDetailFragment fragment;

    PresenterRefreshRunnable(NoteDetailFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        ((NoteDetailPresenter) fragment.mPresenter).replyComment();
    }
}
