/*
 * A footer listener with two restore choices. Event 11 restores with 0 and the stored book list,
 * and event 13 restores with 1 and no list. Both pass refresh and keepOpen on to
 * BookshelfCloudSync.restoreBooks. Any other event starts a sync when refresh is set, and after
 * either restore this listener starts no sync.
 */
package app.cloudsync;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.List;

final class ShelfMoveDialogListener implements IDefaultFooterListener {
    final List books;
    final boolean keepOpen;
    final boolean refresh;
    final String shelfName;

    ShelfMoveDialogListener(String shelfName, List books, boolean refresh, boolean keepOpen) {
        this.shelfName = shelfName;
        this.books = books;
        this.refresh = refresh;
        this.keepOpen = keepOpen;
    }

    @Override
    public void onEvent(int event, Object data) {
        boolean withBooks;
        boolean withoutBooks = false;
        if (event == 11) {
            withBooks = true;
        } else if (event == 13) {
            withBooks = false;
            withoutBooks = true;
        } else {
            withBooks = false;
        }
        // Event 13 returns right after its restore call, so it never reaches the checks below.
        if (withoutBooks) {
            BookshelfCloudSync.restoreBooks(this.shelfName, 1, null, this.refresh, this.keepOpen);
            return;
        }
        if (withBooks) {
            BookshelfCloudSync.restoreBooks(this.shelfName, 0, this.books, this.refresh, this.keepOpen);
        }
        if (!withBooks && this.refresh) {
            BookshelfCloudSync.startSync(true);
        }
    }
}
