/*
 * When run, smoothly scrolls the RecyclerView held by the NoteScrollStateListener vertically by
 * offset; positive values move further down the list.
 */
package com.torbedor.iReader.ui.fragment;

class SmoothScrollRunnable implements Runnable {

    final NoteScrollStateListener holder;
    final int                     offset;

    SmoothScrollRunnable(NoteScrollStateListener holder, int offset) {
        this.holder = holder;
        this.offset = offset;
    }

    @Override
    public void run() {
        holder.recyclerView.smoothScrollBy(0, offset);
    }
}
