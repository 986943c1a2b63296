package com.torbedor.iReader.ui.fragment;

import com.android.internal.util.Predicate;

/**
 * Jumps to the publisher annotation.
 */
class NoteDetailRefreshTask implements Runnable {

    final EinkNoteDetailFragment fragment;

    NoteDetailRefreshTask(EinkNoteDetailFragment einkNoteDetailFragment) {
        fragment = einkNoteDetailFragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        fragment.jumpToPublisherAnnotation();
    }
}
