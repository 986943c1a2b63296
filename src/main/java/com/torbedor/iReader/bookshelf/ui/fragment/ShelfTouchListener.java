package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

/**
 * Touching the shelf hides the search keyboard. Returning false leaves the touch unconsumed,
 * so scrolling and clicks still work.
 */
class ShelfTouchListener
    implements android.view.View.OnTouchListener
{

    final BookShelfAllFragmentBase base;

    ShelfTouchListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        ((BookShelfAllBasePresenter) base.mPresenter).hideSearchKeyboard();
        return false;
    }
}
