/*
 * Calls the presenter's restartTask when the toolbar day counter, where BookShelfFragment attaches
 * this listener, is clicked.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {

    final BookShelfFragment fragment;

    ToolbarClickListener(BookShelfFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mPresenter.restartTask();
    }

}
