package app.bookshelf.presenter;

import android.view.View;

import com.android.internal.util.Predicate;

import localbook.scan.LocalBookImporter;

/**
 * Import menu action; shows the import notice using the context of the menu anchor view.
 */
class ImportMenuListener implements Runnable {
    final BookShelfAllBasePresenter presenter;
    final View anchor;

    ImportMenuListener(BookShelfAllBasePresenter presenter, View anchor) {
        this.presenter = presenter;
        this.anchor = anchor;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        LocalBookImporter.showImportNotice(anchor.getContext());
    }
}
