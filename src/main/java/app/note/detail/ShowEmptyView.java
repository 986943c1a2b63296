/*
 * UI-thread task that reports a load failure to the presenter's view, skipped once the weak
 * presenter reference is no longer attached.
 */
package app.note.detail;

class ShowEmptyView implements Runnable {

    final NoteDetailPresenter.WeakRequestCallback holder;

    ShowEmptyView(NoteDetailPresenter.WeakRequestCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.isPresenterAttached()) {
            holder.presenter.get().getView().onLoadFailed();
        }
    }
}
