package com.torbedor.iReader.cloud3.fragment;

import com.torbedor.iReader.idea.bean.IdeaItem;

/**
 * Deferred share action for a note. Items that are not an IdeaItem are ignored.
 */
class EditNoteRunnable implements Runnable {

    final Object note;
    final BookNoteDetailFragment fragment;

    EditNoteRunnable(BookNoteDetailFragment fragment, Object note) {
        this.fragment = fragment;
        this.note = note;
    }

    @Override
    public void run() {
        if (note instanceof IdeaItem) {
            fragment.shareNote((IdeaItem) note);
        }
    }
}
