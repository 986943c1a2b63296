package app.batch.selection;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.batch.ui.SelectionsFragment;

/**
 * Posted to the UI thread by updateNoneFinishCount; the attachment is checked again because the
 * view may have gone before the runnable runs.
 */
class UpdateCountRunnable implements Runnable {
    final SelectionsPresenter presenter;

    UpdateCountRunnable(SelectionsPresenter presenter) {
        this.presenter = presenter;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        if (!presenter.isViewAttached()) {
            return;
        }
        ((SelectionsFragment) presenter.getView()).updateBubble(presenter.downloaderManager.getNoneFinishTaskCount());
    }
}
