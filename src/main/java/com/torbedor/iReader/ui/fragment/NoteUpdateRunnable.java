/*
 * Runnable that only calls the fragment's jumpToAnnotation, so the jump can be posted as deferred
 * work.
 */
package com.torbedor.iReader.ui.fragment;

class NoteUpdateRunnable implements Runnable {
    final NoteDetailFragment fragment;

    NoteUpdateRunnable(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.jumpToAnnotation();
    }
}
