/*
 * A footer listener for a restore prompt. Event 11 calls BookshelfCloudSync.restoreBooks for the
 * stored shelf name with 1 and a null book list, and passes refresh and keepOpen along. Any other
 * event starts a sync instead, but only when refresh is set.
 */
package app.cloudsync;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class ShelfDialogListener implements IDefaultFooterListener {
    final boolean keepOpen;
    final boolean refresh;
    final String shelfName;

    ShelfDialogListener(String shelfName, boolean refresh, boolean keepOpen) {
        this.shelfName = shelfName;
        this.refresh = refresh;
        this.keepOpen = keepOpen;
    }

    @Override
    public void onEvent(int event, Object data) {
        boolean handled = false;
        if (event == 11) {
            BookshelfCloudSync.restoreBooks(this.shelfName, 1, null, this.refresh, this.keepOpen);
            handled = true;
        }
        if (!handled && this.refresh) {
            BookshelfCloudSync.startSync(true);
        }
    }
}
