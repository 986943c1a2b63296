/*
 * Carries the adapter, note and position from confirmDelete into the delete dialog. When the
 * dialog reports event 11, it asks the fragment to delete that note; any other event does nothing.
 */
package com.torbedor.iReader.cloud3.fragment;

import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.linkageView.HeaderAndFooterAdapter;

class DeleteConfirmListener implements IDefaultFooterListener {
    final BookNoteDetailFragment fragment;
    final HeaderAndFooterAdapter adapter;
    final IdeaItem note;
    final int position;

    DeleteConfirmListener(BookNoteDetailFragment fragment, HeaderAndFooterAdapter adapter, IdeaItem note, int position) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.note = note;
        this.position = position;
    }

    @Override
    public void onEvent(int what, Object msg) {
        if (what == 11) {
            fragment.deleteNote(adapter, note, position);
        }
    }
}
