/*
 * Runnable that calls the e-ink note detail fragment's postDelayedAction when run.
 */
package com.torbedor.iReader.ui.fragment;

class NoteDetailLoadTask implements Runnable {

    final EinkNoteDetailFragment fragment;

    NoteDetailLoadTask(EinkNoteDetailFragment einkNoteDetailFragment) {
        fragment = einkNoteDetailFragment;
    }

    @Override
    public void run() {
        fragment.postDelayedAction();
    }
}
