/*
 * Runs a note deletion once deleteNote's login check passes. It calls the presenter's deleteNote
 * with the stored adapter, note and position, and writes the returned flag to noteChanged, which
 * onDestroy turns into the publisherNoChange result.
 */
package com.torbedor.iReader.cloud3.fragment;

import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.ui.view.widget.linkageView.HeaderAndFooterAdapter;

class NoteActionRunnable implements Runnable {
    final BookNoteDetailFragment fragment;
    final HeaderAndFooterAdapter adapter;
    final IdeaItem note;
    final int position;

    NoteActionRunnable(BookNoteDetailFragment fragment, HeaderAndFooterAdapter adapter, IdeaItem note, int position) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.note = note;
        this.position = position;
    }

    @Override
    public void run() {
        fragment.noteChanged = fragment.mPresenter.deleteNote(adapter, note, position);
    }
}
