/*
 * Opens a note in the reader at the header's start position when the header is tapped.
 */
package app.notes;

import android.view.View;

import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;
import com.torbedor.iReader.ui.presenter.EinkNoteDetailPresenter;

class NoteHeaderClickListener implements View.OnClickListener {
    final NoteDetailHeaderHolder holder;
    final NoteDetailHeaderBean header;

    NoteHeaderClickListener(NoteDetailHeaderHolder holder, NoteDetailHeaderBean header) {
        this.holder = holder;
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // The cast needs EinkNoteDetailPresenter; with any other presenter a click does nothing.
        if (holder.presenter instanceof EinkNoteDetailPresenter) {
            EinkNoteDetailPresenter presenter = (EinkNoteDetailPresenter) holder.presenter;
            // The book id comes from the presenter, not from the header bean; only the start
            // position is taken from the header.
            presenter.openNoteInReader(presenter.getBookId(), header.start);
        }
    }
}
