package com.torbedor.iReader.ui.fragment;

import com.android.internal.util.Predicate;

/**
 * Runs the note detail fragment's delayed action.
 */
class NoteDetailLoadTask implements Runnable {

    final EinkNoteDetailFragment fragment;

    NoteDetailLoadTask(EinkNoteDetailFragment einkNoteDetailFragment) {
        fragment = einkNoteDetailFragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        fragment.postDelayedAction();
    }
}
