package com.torbedor.iReader.ui.window;

import android.support.v7.widget.RecyclerView;

class WindowReadNoteBubble$8
extends RecyclerView.OnScrollListener {
    final WindowReadNoteBubble bubble;

    WindowReadNoteBubble$8(WindowReadNoteBubble windowReadNoteBubble) {
        this.bubble = windowReadNoteBubble;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Subtracting dy means scrolling the content up (positive dy) lowers scrollOffset, so the
        // value tracks how far the list has moved.
        this.bubble.scrollOffset -= dy;
        // The top background stays while scrollOffset is at least extraOffset + baseOffset -
        // offsetMargin. With 40 + 100 - 10, it holds until scrollOffset falls below 130.
        if (this.bubble.scrollOffset >= this.bubble.extraOffset + this.bubble.baseOffset - this.bubble.offsetMargin) {
            this.bubble.backgroundView.setBackgroundDrawable(this.bubble.topBackground);
            return;
        }
        this.bubble.backgroundView.setBackgroundDrawable(this.bubble.scrolledBackground);
    }
}
