/*
 * Handles a tap on a whole public note row. It reports ACTION_DELETE, the note and its position to
 * the dialog's listener.
 */
package app.notes2;

import android.view.View;

import com.torbedor.iReader.ui.model.PublicNoteBean;

class NoteItemClickListener implements View.OnClickListener {
    final PublicNoteDialog.PublicNoteAdapter.NoteViewHolder holder;
    final PublicNoteDialog.PublicNoteListener listener;
    final PublicNoteBean note;
    final int position;

    NoteItemClickListener(PublicNoteDialog.PublicNoteAdapter.NoteViewHolder holder,
                          PublicNoteDialog.PublicNoteListener listener,
                          PublicNoteBean note,
                          int position) {
        this.holder = holder;
        this.listener = listener;
        this.note = note;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Sends the position captured when the row was bound, not one read from the holder.
        listener.onNoteAction(PublicNoteDialog.PublicNoteListener.ACTION_DELETE, note, position);
    }
}
