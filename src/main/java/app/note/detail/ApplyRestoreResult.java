/*
 * Applies a restore response to the note detail presenter on the UI thread, and does nothing once
 * the weak presenter reference is no longer attached.
 */
package app.note.detail;

import com.torbedor.iReader.cloud3.vo.CRestoreRsp;

class ApplyRestoreResult implements Runnable {

    final NoteDetailPresenter.WeakRequestCallback holder;

    final CRestoreRsp restoreRsp;

    ApplyRestoreResult(NoteDetailPresenter.WeakRequestCallback holder, CRestoreRsp restoreRsp) {
        this.holder = holder;
        this.restoreRsp = restoreRsp;
    }

    @Override
    public void run() {
        if (holder.isPresenterAttached()) {
            if (restoreRsp != null) {
                holder.presenter.get().restoreData = restoreRsp;
                // Sections are rebuilt from the new restoreData before either branch below, so
                // loadNoteInfo and refreshView both see the current response.
                holder.presenter.get().sections = holder.presenter.get().buildSections();
                // Only a non-empty notes list goes on to loadNoteInfo; a null or empty list
                // refreshes the view at once.
                if (holder.presenter.get().notes != null && holder.presenter.get().notes.size() > 0) {
                    holder.presenter.get().loadNoteInfo();
                } else {
                    holder.presenter.get().refreshView();
                }
            } else {
                // A null response skips the update entirely and tells the view the load failed.
                holder.presenter.get().getView().onLoadFailed();
            }
        }
    }
}
