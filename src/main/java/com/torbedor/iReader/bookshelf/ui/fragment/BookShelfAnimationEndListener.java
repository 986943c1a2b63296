/*
 * Waits for a bookshelf animation to end, then asks the fragment's presenter to open the held book
 * and schedules a ResetShelfFlagTask on the fragment's handler; the cancel, start and repeat
 * callbacks do nothing.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.animation.Animator;

import app.bookshelf.model.BookInfo2;
import app.bookshelf.presenter.BookShelfBasePresenter;

class BookShelfAnimationEndListener implements Animator.AnimatorListener {

    final AbsBookShelfFragment fragment;
    final BookInfo2 book;

    BookShelfAnimationEndListener(AbsBookShelfFragment fragment, BookInfo2 book) {
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The cast requires the fragment's presenter to be a BookShelfBasePresenter; any other
        // presenter type throws ClassCastException here.
        BookShelfBasePresenter presenter = (BookShelfBasePresenter) fragment.mPresenter;
        presenter.openBook(true, book);
        // The reset task runs 200 ms after the open request.
        fragment.getHandler().postDelayed(new ResetShelfFlagTask(this), 200);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
