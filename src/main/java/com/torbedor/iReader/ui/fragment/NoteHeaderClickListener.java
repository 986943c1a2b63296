/*
 * Item click listener for note header rows: a click on a view inside an item opens the fragment's
 * note menu for that item and position when it is a NoteDetailHeaderBean, while whole-item clicks
 * do nothing.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import ui.callback.ItemViewClickListener;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;

class NoteHeaderClickListener implements ItemViewClickListener {
    final NoteDetailFragment fragment;

    NoteHeaderClickListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemViewClick(View view, Object object, int position, int viewType, int column) {
        if (object instanceof NoteDetailHeaderBean) {
            fragment.showNoteMenu(object, position);
        }
    }

    @Override
    public void onItemClick(Object object, int column, int position) {

    }
}
