/*
 * Relays the book layout's slide events to BookShelfFragment: a completed jump opens all books,
 * and reaching or leaving the critical point switches moreDesc between the after and before jump
 * texts.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import com.torbedor.iReader.ui.view.widget.LeftSlideMoreLayout;

class BookShelfJumpListener implements LeftSlideMoreLayout.IInteractListener {

    final BookShelfFragment fragment;

    BookShelfJumpListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void jump() {
        fragment.mPresenter.openAllBooks();
    }

    @Override
    public void reachCritical(boolean reach) {
        fragment.moreDesc.setText(reach ? fragment.jumpAfterText : fragment.jumpBeforeText);
    }
}
