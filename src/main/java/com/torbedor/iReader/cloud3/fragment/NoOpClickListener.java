/*
 * Click listener that consumes clicks without acting, holding a reference to the fragment it was
 * made for.
 */
package com.torbedor.iReader.cloud3.fragment;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final BookNoteDetailFragment fragment;

    NoOpClickListener(BookNoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //no op
    }
}
