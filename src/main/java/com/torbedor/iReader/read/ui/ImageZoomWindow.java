package com.torbedor.iReader.read.ui;

import android.view.View;

/**
 * Follows the core's sideways scroll of the book view (message 90059 while it scrolls, 90060 when
 * it ends) by shifting the content view by the scrolled distance, within the scroll range.
 */
class ImageZoomWindow {
    private final View content;
    private int maxScroll;

    ImageZoomWindow(View content) {
        this.content = content;
    }

    void show(int scrollX, int maxScroll, int touchY) {
        this.maxScroll = Math.max(0, maxScroll);
        update(scrollX);
    }

    void update(int scrollX) {
        content.setTranslationX(-Math.max(0, Math.min(scrollX, maxScroll)));
    }
}
