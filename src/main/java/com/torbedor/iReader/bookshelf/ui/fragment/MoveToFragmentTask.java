/*
 * Runnable that tells the move-to fragment's presenter to finish with its result, reading the
 * presenter from the fragment when it runs.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import app.bookshelf.presenter.BookShelfMoveToPresenter;

class MoveToFragmentTask
    implements Runnable
{

    final BookShelfMoveToFragment fragment;

    MoveToFragmentTask(BookShelfMoveToFragment bookshelfmovetofragment)
    {
        fragment = bookshelfmovetofragment;
    }

    @Override
    public void run()
    {
        fragment.mPresenter.finishWithResult();
    }
}
