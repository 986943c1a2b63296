package com.torbedor.iReader.read.ui;

import android.view.View;

/**
 * Shifts the reader's content view vertically (translationY) and puts it back.
 */
class ContentOffsetController {
    private final View content;

    ContentOffsetController(View content) {
        this.content = content;
    }

    /** Puts the content back at offset 0: animated when mode is 1, at once otherwise. */
    void reset(int mode) {
        content.animate().cancel();
        if (mode == 1) {
            content.animate().translationY(0.0F).start();
        } else {
            content.setTranslationY(0.0F);
        }
    }
}
