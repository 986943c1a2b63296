/*
 * Runnable that asks the note detail fragment to show the delete confirmation for one header item
 * at its stored position.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;

class NoteHeaderTask implements Runnable {

    final EinkNoteDetailFragment fragment;
    final Object data;
    final int position;

    NoteHeaderTask(EinkNoteDetailFragment einkNoteDetailFragment, Object obj, int index) {
        fragment = einkNoteDetailFragment;
        data = obj;
        position = index;
    }

    @Override
    public void run() {
        // The cast happens at run time, so data of another type throws ClassCastException then,
        // while null passes through.
        fragment.showDeleteConfirm((NoteDetailHeaderBean) data, position);
    }
}
