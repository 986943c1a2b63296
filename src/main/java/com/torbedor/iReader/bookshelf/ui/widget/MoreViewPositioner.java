/*
 * Posted from setMoreVisible: parks the more panel at the layout's right edge and derives
 * triggerDistance from its width, with maxTranslate slightly larger.
 */
package com.torbedor.iReader.bookshelf.ui.widget;

import com.torbedor.iReader.app.CONSTANT;

class MoreViewPositioner implements Runnable {
    final BookShelfMainBookLayout layout;

    MoreViewPositioner(BookShelfMainBookLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.moreView.setTranslationX(layout.getWidth());
        layout.triggerDistance = layout.moreView.getWidth() + CONSTANT.DP_20;
        layout.maxTranslate = layout.triggerDistance + CONSTANT.DP_10;
    }
}
