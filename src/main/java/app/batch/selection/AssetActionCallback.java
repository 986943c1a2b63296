/*
 * Receives the result of the downloaded-asset query that SelectionsPresenter.queryAssets starts.
 * On success it hands the returned integer list to the data manager and redraws the list; cancel
 * and failure only test view attachment.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.model.DownloadDataManager;
import com.torbedor.iReader.batch.ui.SelectionsFragment;

import java.util.List;

import app.club.callback.ActionCallback;

class AssetActionCallback implements ActionCallback {
    final SelectionsPresenter presenter;

    AssetActionCallback(SelectionsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActionCancel(Object obj) {
        // The untyped callback object is cast to a list before dispatch, so a result of another
        // type raises ClassCastException here.
        handleCancel((List) obj);
    }

    @Override
    public void onActionFailed(Object obj) {
        handleFailed((List) obj);
    }

    @Override
    public void onActionSuccess(Object obj) {
        handleSuccess((List) obj);
    }

    public void handleCancel(List<Integer> list) {
        if (!presenter.isViewAttached()) {
            return;
        }
    }

    public void handleSuccess(List<Integer> list) {
        if (!presenter.isViewAttached()) {
            return;
        }
        DownloadDataManager downloadDataManager = presenter.dataManager;
        if (downloadDataManager != null) {
            // The assets are updated before refreshList, so the redraw shows the new asset ids.
            downloadDataManager.updateAsset(list);
            ((SelectionsFragment) presenter.getView()).refreshList();
        }
    }

    public void handleFailed(List<Integer> list) {
        if (!presenter.isViewAttached()) {
            return;
        }
    }
}
