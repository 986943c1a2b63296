/*
 * Item-click callback for the note detail fragment whose two methods have empty bodies, so taps on
 * items or on their child views produce no effect at all.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import ui.callback.ItemViewClickListener;

class EmptyItemClickListener implements ItemViewClickListener {

    final NoteDetailFragment fragment;

    EmptyItemClickListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Object extraObject, int subPos, int pos) {
        /* empty implementation */
    }

    @Override
    public void onItemViewClick(View v, Object data, int jumpType, int position, int pos) {
        /* empty implementation */
    }
}
