package app.bookshelf.presenter;

import android.os.Bundle;
import android.view.View;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.bookshelf.ui.fragment.BookShelfAllFragment;

/**
 * All-books shelf presenter; all behaviour lives in BookShelfAllBasePresenter, and onViewCreated
 * only delegates to it.
 */
public class BookShelfAllPresenter extends BookShelfAllBasePresenter<BookShelfAllFragment> {
    public BookShelfAllPresenter(BookShelfAllFragment fragment) {
        super(fragment);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
