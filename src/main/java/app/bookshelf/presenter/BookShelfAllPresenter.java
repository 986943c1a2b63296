/*
 * Concrete presenter for the all-books fragment; it adds no behaviour of its own, and its
 * onViewCreated only delegates to the shared base.
 */
package app.bookshelf.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.bookshelf.ui.fragment.BookShelfAllFragment;

public class BookShelfAllPresenter extends BookShelfAllBasePresenter<BookShelfAllFragment> {
    public BookShelfAllPresenter(BookShelfAllFragment fragment) {
        super(fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
