/*
 * Click handler for a note row that always asks the action listener to delete the highlight it was
 * built with. It passes the row position captured when the holder was bound, and the listener
 * decides what the deletion does.
 */
package app.notes2;

import android.view.View;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

class NoteClickListener implements View.OnClickListener {
    final NoteListDialog.NoteAdapter.NoteViewHolder holder;
    final NoteListDialog.OnNoteActionListener actionListener;
    final BookHighLight light;
    final int position;

    NoteClickListener(NoteListDialog.NoteAdapter.NoteViewHolder holder,
                      NoteListDialog.OnNoteActionListener actionListener,
                      BookHighLight light, int position) {
        this.holder = holder;
        this.actionListener = actionListener;
        this.light = light;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        actionListener.onAction(NoteListDialog.OnNoteActionListener.ACTION_DELETE, light, position);

    }
}
