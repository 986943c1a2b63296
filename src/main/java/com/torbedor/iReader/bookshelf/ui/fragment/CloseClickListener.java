/*
 * Finishes the move-to page on click; BookShelfMoveToFragment attaches one instance to both its
 * root view and its close button.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final BookShelfMoveToFragment fragment;
    CloseClickListener(BookShelfMoveToFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.finish();
    }

}
