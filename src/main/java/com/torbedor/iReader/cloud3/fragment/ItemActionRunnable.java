/*
 * Deferred action for a chosen note menu entry, dispatched on the item's kind. Bookmarks go to
 * addNoteMark, items with a note pass through confirmDelete first, and plain highlights are
 * deleted at once through deleteNote. Any other object is ignored.
 */
package com.torbedor.iReader.cloud3.fragment;

import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.view.widget.linkageView.HeaderAndFooterAdapter;

class ItemActionRunnable implements Runnable {

    final int position;
    final Object item;
    final BookNoteDetailFragment fragment;
    final HeaderAndFooterAdapter adapter;

    ItemActionRunnable(BookNoteDetailFragment fragment, Object item, HeaderAndFooterAdapter adapter, int position) {
        this.fragment = fragment;
        this.item = item;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        if (item instanceof BookMark) {
            fragment.addNoteMark(adapter, (BookMark) item, position);
        } else if (item instanceof IdeaItem) {
            if (((IdeaItem) item).isNote()) {
                fragment.confirmDelete(adapter, (IdeaItem) item, position);
            } else {
                fragment.deleteNote(adapter, (IdeaItem) item, position);
            }
        }
    }
}
