/*
 * Runnable behind the import entry of the shelf's import menu; when run it shows the local-book
 * import notice using the anchor view's context.
 */
package app.bookshelf.presenter;

import android.view.View;

import localbook.scan.LocalBookImporter;

class ImportMenuListener implements Runnable {
    final BookShelfAllBasePresenter presenter;
    final View anchor;

    ImportMenuListener(BookShelfAllBasePresenter presenter, View anchor) {
        this.presenter = presenter;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        LocalBookImporter.showImportNotice(anchor.getContext());
    }
}
