/*
 * Deferred action that asks the note detail fragment to confirm deleting a header note at its list
 * position; the stored object must be a NoteDetailHeaderBean or null, because run casts it.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;

class NoteHeaderActionRunnable implements Runnable {
    final NoteDetailFragment fragment;
    final Object object;
    final int position;

    NoteHeaderActionRunnable(NoteDetailFragment fragment, Object object, int position) {
        this.fragment = fragment;
        this.object = object;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.confirmDeleteNote((NoteDetailHeaderBean) object, position);
    }
}
