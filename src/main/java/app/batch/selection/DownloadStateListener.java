package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Relays every download state event from the plugin to the presenter. Nearly all events only
 * refresh the unfinished-task count.
 */
class DownloadStateListener implements PluginRely.OnDownloadStateChangedListener {
    final SelectionsPresenter presenter;

    DownloadStateListener(SelectionsPresenter selectionsPresenter) {
        this.presenter = selectionsPresenter;
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onLoadTasker(int i, int i2) {
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onStart(int i, int i2) {
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onProgressChanged(int i, int i2, int i3) {
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onWait(int i, int i2) {
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onCompleted(int i, int i2) {
        // The count is refreshed even when no view is attached. Only the list update below needs
        // the view.
        this.presenter.updateNoneFinishCount();
        // The view can be detached before a download finishes, so the fragment is not touched
        // after that.
        if (!this.presenter.isViewAttached()) {
            return;
        }
        ((SelectionsFragment) this.presenter.getView()).getActivity().runOnUiThread(new DownloadStatusTask(this, i, i2));
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onCancelFee(int i, int i2) {
        // Fee cancellations for other books are ignored. Only the presenter's current bookId
        // updates the count.
        if (i != this.presenter.bookId) {
            return;
        }
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onError(int i, int i2, Exception exc) {
        this.presenter.updateNoneFinishCount();
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.OnDownloadStateChangedListener
    public void onStop(int i, int i2) {
        this.presenter.updateNoneFinishCount();
    }
}
