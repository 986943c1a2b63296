/*
 * Handles the keyboard's search action on the shelf's search field by hiding the keyboard.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

import app.bookshelf.presenter.BookShelfAllBasePresenter;

class ShelfSearchEditorActionListener
    implements TextView.OnEditorActionListener
{

    final BookShelfAllFragmentBase base;

    ShelfSearchEditorActionListener(BookShelfAllFragmentBase bookshelfallfragmentbase)
    {
        base = bookshelfallfragmentbase;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        // 3 is EditorInfo.IME_ACTION_SEARCH; returning true consumes it, while any other action
        // returns false so the default handling still runs.
        if (actionId == 3)
        {
            ((BookShelfAllBasePresenter) base.mPresenter).hideSearchKeyboard();
            return true;
        } else
        {
            return false;
        }
    }
}
