/*
 * Concrete all-books shelf with a single column. A BookShelfAllPresenter is attached when the
 * fragment attaches. On resume, the static needRefresh flag closes the fragment unless a refresh
 * is already running, and a searched shelf state disables shelf gestures through a posted task.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.app.Activity;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import app.cloudsync.BookShelf;
import app.bookshelf.presenter.BookShelfAllPresenter;

public class BookShelfAllFragment
        extends BookShelfAllFragmentBase<BookShelfAllPresenter> {

    /**
     * Static, so it is shared by every instance. Each onPause resets it to false.
     */
    public static boolean needRefresh = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new BookShelfAllPresenter(this));
    }

    @Override
    public String finishOpenAnim() {
        return APP.getString(R.string.bookshelf_all_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh && !refreshing) {
            closeFragment();
        }

        if (BookShelf.getInstance().isStateSearched()) {
            getHandler().post(new DisableAllShelfGestureTask(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BookShelfAllFragment.needRefresh = false;

    }

    @Override
    public int getColumnCount() {
        // One column, so hasMultipleBooks always returns false here.
        return 1;
    }


    @Override
    public String getEventPageName() {
        return "全部书籍页";
    }

    @Override
    public String ensureOpenBookView() {
        return "";
    }
}
