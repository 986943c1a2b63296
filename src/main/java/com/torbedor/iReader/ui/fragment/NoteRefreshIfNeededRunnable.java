/*
 * Consumes the presenter's one-shot enterToComment flag: when set, it clears the flag and calls
 * toggleScrollToTop(true), so later runs do nothing until the flag is set again.
 */
package com.torbedor.iReader.ui.fragment;

class NoteRefreshIfNeededRunnable implements Runnable {
    final NoteDetailFragment fragment;

    NoteRefreshIfNeededRunnable(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mPresenter.enterToComment) {
            fragment.mPresenter.enterToComment = false;
            fragment.toggleScrollToTop(true);
        }
    }
}
