/*
 * One-shot scroll listener added by NoteScrollToHeaderRunnable. When the smooth scroll goes idle,
 * it removes itself and recomputes how far the header view's bottom is from its target. It stores
 * the outcome as two tags on the RecyclerView. When distance remains, it also grows the header
 * view and posts a SmoothScrollRunnable for the rest.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

class NoteScrollStateListener extends RecyclerView.OnScrollListener {
    final NoteScrollToHeaderRunnable parentRunnable;
    final RecyclerView recyclerView;
    final int[] location;
    final int offset;

    NoteScrollStateListener(NoteScrollToHeaderRunnable parentRunnable, RecyclerView recyclerView, int[] location,
                            int offset) {
        this.parentRunnable = parentRunnable;
        this.recyclerView = recyclerView;
        this.location = location;
        this.offset = offset;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Removing itself first means idle events from later scrolls, such as the posted
            // follow-up, don't run this again.
            this.recyclerView.removeOnScrollListener(this);
            // Same expression the parent used, with the view's new bottom but the list top
            // captured before scrolling; bottom 500, parent offset 300 and location[1] 100 give
            // 500 - 200 = 300.
            int compensateY = parentRunnable.view.getBottom() - (parentRunnable.offset - location[1]);
            // tag 536870912 holds the drag state, tag 536870911 the remaining top offset
            if (compensateY > 0) {
                this.recyclerView.setTag(536870912, 2);
                this.recyclerView.setTag(536870911, offset - compensateY);

                int h = parentRunnable.view.getHeight();
                ViewGroup.LayoutParams layoutParams = parentRunnable.view.getLayoutParams();
                // The height grows by this listener's offset, the delY originally scrolled, not by
                // compensateY.
                layoutParams.height = h + offset;
                parentRunnable.view.setLayoutParams(layoutParams);
                this.recyclerView.post(new SmoothScrollRunnable(this, compensateY));
            } else if (compensateY < 0) {
                this.recyclerView.setTag(536870912, 1);
                // A negative compensateY raises the stored remaining offset; offset 400 with
                // compensateY -50 stores 450.
                this.recyclerView.setTag(536870911, offset - compensateY);
            } else {
                this.recyclerView.setTag(536870912, 1);
                this.recyclerView.setTag(536870911, offset);
            }
        }
    }
}
