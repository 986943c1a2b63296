/*
 * Handles clicks on the empty-shelf jump button, which BookShelfFragment wires up, by sending a
 * refresh message through BookExtraHelper.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

import app.cloudsync.BookExtraHelper;

class BlankJumpClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;

    BlankJumpClickListener(BookShelfFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BookExtraHelper.sendRefreshMessage();
    }

}
