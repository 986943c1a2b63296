/*
 * Handles footer events of the delete dialog for several books and passes the whole list to
 * deleteBookList.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.List;

class DeleteBookListDialogListener implements IDefaultFooterListener {
    final List bookList;
    final DownloadListPresenter presenter;

    DeleteBookListDialogListener(DownloadListPresenter presenter, List list) {
        this.presenter = presenter;
        this.bookList = list;
    }

    @Override
    public void onEvent(int action, Object obj) {
        // Every action except 11 returns at once; 11 shows the deleting indicator before the
        // deletion starts.
        if (action == 12 || action != 11) {
            return;
        }
        ((DownloadFragment) presenter.getView()).showDeleting(true);
        presenter.downloadedModel.deleteBookList(this.bookList);
    }
}
