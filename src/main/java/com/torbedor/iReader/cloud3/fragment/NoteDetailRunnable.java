/*
 * The edit action from the note menu: when the chosen item is an IdeaItem, it opens the annotation
 * editor for it at its list position. Bookmarks and any other data are ignored.
 */
package com.torbedor.iReader.cloud3.fragment;

import com.torbedor.iReader.idea.bean.IdeaItem;

class NoteDetailRunnable implements Runnable {
    final BookNoteDetailFragment fragment;
    final Object data;
    final int position;

    NoteDetailRunnable(BookNoteDetailFragment fragment, Object data, int position) {
        this.fragment = fragment;
        this.data = data;
        this.position = position;
    }

    @Override
    public void run() {
        if (data instanceof IdeaItem) {
            fragment.openPublisherAnnotation((IdeaItem) data, position);
        }
    }
}
