/*
 * When run, smoothly scrolls the given RecyclerView vertically by the negated offset. An offset of
 * 200 moves content 200 pixels back toward the top, and a negative offset scrolls forward instead.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v7.widget.RecyclerView;

class ReverseScrollRunnable implements Runnable {

    final NoteDetailFragment fragment;
    final RecyclerView       recyclerView;
    final int                offset;

    ReverseScrollRunnable(NoteDetailFragment fragment, RecyclerView recyclerView, int offset) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.offset = offset;
    }

    @Override
    public void run() {
        recyclerView.smoothScrollBy(0, -1 * offset);
    }
}
