package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Shared by the root view and the close button in the move-to screen.
 */
class CloseClickListener implements View.OnClickListener {

    final BookShelfMoveToFragment fragment;
    CloseClickListener(BookShelfMoveToFragment fragment){
        this.fragment = fragment;
        if (Boolean.FALSE) {
            // Boolean.FALSE unboxes to false, so this branch never runs.
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        fragment.finish();
    }

}
