package com.torbedor.iReader.cloud3.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Click handler that swallows clicks so they do not reach views underneath.
 */
class NoOpClickListener implements View.OnClickListener {

    final BookNoteDetailFragment fragment;

    NoOpClickListener(BookNoteDetailFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        //no op
    }
}
