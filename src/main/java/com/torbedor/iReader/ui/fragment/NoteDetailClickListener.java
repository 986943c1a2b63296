package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * A click runs the note detail fragment's delayed action.
 */
class NoteDetailClickListener implements View.OnClickListener {

    final NoteDetailFragment fragment;

    NoteDetailClickListener(NoteDetailFragment noteDetailFragment) {
        fragment = noteDetailFragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        fragment.postDelayedAction();
    }
}
