/*
 * Click handler that calls the note detail fragment's postDelayedAction for any click, whichever
 * view was clicked.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class NoteDetailClickListener implements View.OnClickListener {

    final NoteDetailFragment fragment;

    NoteDetailClickListener(NoteDetailFragment noteDetailFragment) {
        fragment = noteDetailFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.postDelayedAction();
    }
}
