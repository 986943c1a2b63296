/*
 * Handles taps on the bookshelf bottom menu. Every tap first dismisses the dialog through the
 * presenter's menuHelper. It then dispatches on the item id to delete-all, or to sharing or
 * refunding the book from ensureOpenBookView. Any other id only dismisses.
 */
package app.bookshelf.presenter;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

class BottomMenuClickListener implements OnZYItemClickListener {

    final BookShelfMenuPresenter presenter;

    BottomMenuClickListener(BookShelfMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(ZYDialog zyDialog, AdapterView<?> adapterView, View view, int i, long l) {
        presenter.menuHelper.dismissDialog();

        // The switch uses the id argument l, not the position i, and matches the presenter's menu
        // ids 1 to 3.
        switch ((int) l) {
            case 1:
                presenter.showDeleteAllDialog();
                break;
            case 2:
                presenter.shareBook(presenter.getFragment2().ensureOpenBookView());
                break;
            case 3:
                presenter.refundBook(presenter.getFragment2().ensureOpenBookView());
                break;
        }
    }
}
