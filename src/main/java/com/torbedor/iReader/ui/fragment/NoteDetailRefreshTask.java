/*
 * Runnable that tells the e-ink note detail fragment to jump to the publisher annotation when run.
 */
package com.torbedor.iReader.ui.fragment;

class NoteDetailRefreshTask implements Runnable {

    final EinkNoteDetailFragment fragment;

    NoteDetailRefreshTask(EinkNoteDetailFragment einkNoteDetailFragment) {
        fragment = einkNoteDetailFragment;
    }

    @Override
    public void run() {
        fragment.jumpToPublisherAnnotation();
    }
}
