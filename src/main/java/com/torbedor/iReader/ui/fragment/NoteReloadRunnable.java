/*
 * Runnable that only calls the fragment's shareNote, so the call can be posted as deferred work.
 */
package com.torbedor.iReader.ui.fragment;

class NoteReloadRunnable implements Runnable {
    final NoteDetailFragment fragment;

    NoteReloadRunnable(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.shareNote();
    }
}
