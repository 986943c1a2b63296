/*
 * Opens the book at the quoted passage when the header's quote is tapped, using the presenter's
 * book id and the header's start position.
 */
package app.notes;

import android.view.View;

import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;
import com.torbedor.iReader.ui.presenter.NoteDetailPresenter;

class QuoteClickListener implements View.OnClickListener {
    final NoteHeaderHolder holder;
    final NoteDetailHeaderBean header;

    QuoteClickListener(NoteHeaderHolder holder, NoteDetailHeaderBean header) {
        this.holder = holder;
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // Only a NoteDetailPresenter can open the book; with any other presenter the tap does
        // nothing.
        if (holder.presenter instanceof NoteDetailPresenter) {
            NoteDetailPresenter presenter = (NoteDetailPresenter) holder.presenter;
            presenter.openBook(presenter.getBookId(), header.start);
        }
    }
}
