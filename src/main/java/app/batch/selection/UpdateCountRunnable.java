/*
 * Runs on the UI thread after updateNoneFinishCount posts it, and checks attachment again because
 * the view can detach between posting and running.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

class UpdateCountRunnable implements Runnable {
    final SelectionsPresenter presenter;

    UpdateCountRunnable(SelectionsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (!presenter.isViewAttached()) {
            return;
        }
        ((SelectionsFragment) presenter.getView()).updateBubble(presenter.downloaderManager.getNoneFinishTaskCount());
    }
}
