/*
 * Footer listener for the delete-all confirmation: button 11 restarts the delete task through the
 * presenter, and any other button does nothing.
 */
package app.bookshelf.presenter;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DeleteAllListener implements IDefaultFooterListener {
    final BookShelfBasePresenter presenter;

    DeleteAllListener(BookShelfBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(int which, Object object) {
        if (11 == which) {
            presenter.restartTask();
        }
    }
}
