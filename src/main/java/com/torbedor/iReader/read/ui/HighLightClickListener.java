package com.torbedor.iReader.read.ui;

import app.notes2.NoteListDialog;
import com.torbedor.iReader.JNI.runtime.BookHighLight;

/**
 * Shares the clicked highlight at the given position; the action code is not used.
 */
class HighLightClickListener implements NoteListDialog.OnNoteActionListener {
    final BookBrowserFragment fragment;

    HighLightClickListener(BookBrowserFragment f) {
        this.fragment = f;
    }

    @Override
    public void onAction(int arg, BookHighLight arg2, int arg3) {
        fragment.shareNote(arg3, arg2);
    }
}
