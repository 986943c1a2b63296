/*
 * Cancel listener for the delete-task progress dialog: it cancels the presenter's running task
 * only when the tag is the shared dialogTag object.
 */
package app.bookshelf.presenter;

import com.torbedor.iReader.app.APP;

class TaskCancelListener implements APP.ProgressCancelListener {
    final BookShelfBasePresenter presenter;

    TaskCancelListener(BookShelfBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(Object tag) {
        // equals is called on tag, so the dialog must pass a non-null tag.
        if (tag.equals(BookShelfBasePresenter.dialogTag)) {
            if (presenter.openTask != null) {
                presenter.openTask.cancel();
            }
        }
        // openTask is cleared on every cancel, matching tag or not, so a later cancel cannot reach
        // the old task.
        presenter.openTask = null;
    }
}
