/*
 * Passes a note action from the note list dialog to the fragment's shareNote with the list
 * position. Which action was chosen is ignored.
 */
package com.torbedor.iReader.read.ui;

import app.notes2.NoteListDialog;
import com.torbedor.iReader.JNI.runtime.BookHighLight;

class HighLightClickListener implements NoteListDialog.OnNoteActionListener {
    final BookBrowserFragment fragment;

    HighLightClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(int action, BookHighLight note, int position) {
        fragment.shareNote(position, note);
    }
}
