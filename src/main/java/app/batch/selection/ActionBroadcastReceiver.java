/*
 * Routes the four broadcast actions that SelectionsPresenter registers for to work on that
 * presenter. The two check actions rerun the data manager's check and resync the fragment. The
 * asset action queries downloaded assets again. The bookshelf action starts the controller's
 * download with the presenter's current book fields.
 */
package app.batch.selection;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.idea.ActionObservable;

class ActionBroadcastReceiver extends ActionObservable.ActionReceiver {
    final SelectionsPresenter presenter;

    ActionBroadcastReceiver(SelectionsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int index = -1;
        // The hash only narrows the candidates, and the equals test then confirms the exact
        // string. An unknown action that shares a hash leaves index at -1 and falls through to the
        // default, which does nothing.
        switch (action.hashCode()) {
            case -1914202450:
                if (action.equals("action_cartoon_check")) {
                    index = 1;
                }
                break;
            case -156057840:
                if (action.equals("action_batch_download_query_asset")) {
                    index = 2;
                }
                break;
            case -158777510:
                if (action.equals("action_batch_download_add_bookshelf")) {
                    index = 3;
                }
                break;
            case 1777680543:
                if (action.equals("action_batch_download_check")) {
                    index = 0;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
            case 1:
                // The data manager check runs whether or not the view is attached; only the
                // fragment sync is skipped when the view is detached.
                if (presenter.dataManager != null) {
                    presenter.dataManager.check();
                }
                if (presenter.isViewAttached()) {
                    ((SelectionsFragment) presenter.getView()).syncFromPresenter();
                    return;
                }
                return;
            case 2:
                presenter.queryAssets();
                return;
            case 3:
                if (presenter.downloadTask != null) {
                    presenter.downloadTask.startDownload(presenter.bookId, presenter.bookName, presenter.reqType, presenter.author);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
