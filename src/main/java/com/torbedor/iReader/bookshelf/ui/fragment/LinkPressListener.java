/*
 * When a link in the author line is pressed down, asks the book layout not to handle the left
 * slide; a false touch value does nothing.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import com.torbedor.iReader.ui.view.widget.LinkMovementMethodWithPress;

class LinkPressListener implements LinkMovementMethodWithPress.IPressedListener {

    final BookShelfFragment fragment;

    LinkPressListener(BookShelfFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void touchDown(boolean touch) {
        if(touch){
            fragment.bookLayout.requestDisallowHandleLeftSlide();
        }
    }
}
