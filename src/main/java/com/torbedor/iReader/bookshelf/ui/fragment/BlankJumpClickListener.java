package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

import app.cloudsync.BookExtraHelper;

/**
 * The blank-shelf button only sends a refresh message.
 */
class BlankJumpClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;

    BlankJumpClickListener(BookShelfFragment fragment){
        this.fragment = fragment;
        // Boolean.FALSE unboxes to false, so this branch never runs.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        BookExtraHelper.sendRefreshMessage();
    }

}
