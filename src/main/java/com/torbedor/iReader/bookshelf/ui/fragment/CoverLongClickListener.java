/*
 * On a long press of the cover, shows the presenter's bottom menu and stops the book layout
 * handling the left slide; returns true to consume the event.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import android.view.View;

class CoverLongClickListener implements View.OnLongClickListener {

    final BookShelfFragment fragment;

    CoverLongClickListener(BookShelfFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.mPresenter.showBottomMenu();
        fragment.bookLayout.requestDisallowHandleLeftSlide();
        return true;
    }

}
