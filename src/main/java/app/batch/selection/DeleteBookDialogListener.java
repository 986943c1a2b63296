/*
 * Handles footer events of the delete dialog for one book and deletes the DownloadData it was
 * built with.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.DownloadFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DeleteBookDialogListener implements IDefaultFooterListener {
    final DownloadData data;
    final DownloadListPresenter presenter;

    DeleteBookDialogListener(DownloadListPresenter presenter, DownloadData data) {
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public void onEvent(int action, Object obj) {
        // Only action 11 acts: it shows the deleting indicator, then asks the model to delete the
        // book, and 10, 12 or any other value does nothing. DownloadedModelListener's delete
        // callbacks hide the indicator again.
        if (action != 12) {
            switch (action) {
                case 10:
                    return;
                case 11:
                    ((DownloadFragment) presenter.getView()).showDeleting(true);
                    presenter.downloadedModel.deleteBook(this.data);
                    return;
                default:
                    return;
            }
        }
    }
}
