/*
 * Wraps the note detail presenter's replyComment call in a Runnable, so it runs when executed
 * rather than when constructed.
 */
package com.torbedor.iReader.ui.fragment;

class PresenterRefreshRunnable implements Runnable {

    final NoteDetailFragment fragment;

    PresenterRefreshRunnable(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mPresenter.replyComment();
    }
}
