/*
 * Applies seek results from the font bar: onSeek stores the target in layout.currentProgress and
 * reports it through onIndexSelected, while adjust callbacks are ignored.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ListenerSeek;

class FontSeekListener implements ListenerSeek {
    final ReadFooterFontLayout layout;

    FontSeekListener(ReadFooterFontLayout layout) {
        this.layout = layout;
    }

    @Override
    public void adjust(View view, int progress, int max, boolean fromUser) {
    }

    @Override
    public void onSeek(View view, int target, int max, boolean fromUser) {
        layout.currentProgress = target;
        // With no listener set the position is still stored.
        if (layout.fontChangeListener != null) {
            layout.fontChangeListener.onIndexSelected(layout.currentProgress);
        }
    }
}
