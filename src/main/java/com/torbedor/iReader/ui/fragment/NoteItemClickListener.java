/*
 * Routes note detail list clicks to typed handlers; a view click on a NoteDetailHeaderBean is the
 * one case that opens the fragment's item menu.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import ui.callback.ItemViewClickListener;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;
import com.torbedor.iReader.ui.model.StyleNamed;

class NoteItemClickListener implements ItemViewClickListener {

    final EinkNoteDetailFragment fragment;

    NoteItemClickListener(EinkNoteDetailFragment einkNoteDetailFragment) {
        fragment = einkNoteDetailFragment;
    }

    @Override
    public void onItemViewClick(View view, Object data, int position, int id, int type) {
        // The data is cast to StyleNamed, so any other type throws ClassCastException, and the id
        // arrives as the extras parameter.
        onHeaderClick(view, (StyleNamed) data, position, id, type);
    }

    @Override
    public void onItemClick(Object data, int position, int id) {
        // Plain item clicks are cast the same way and forwarded to onNoteItemClick with the id as
        // the header argument.
        onNoteItemClick((StyleNamed) data, position, id);
    }

    public void onHeaderClick(View view, StyleNamed styleNamed, int position, int extras, int type) {
        // Other StyleNamed types and null open no menu; the clicked view and its position are
        // passed to showItemMenu.
        if (styleNamed instanceof NoteDetailHeaderBean) {
            fragment.showItemMenu(view, styleNamed, position);
        }
    }

    public void onNoteItemClick(StyleNamed bean, int position, int header) {
    }
}
