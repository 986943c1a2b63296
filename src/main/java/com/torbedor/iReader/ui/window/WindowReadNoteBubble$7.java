package com.torbedor.iReader.ui.window;

import android.view.View;

/**
 * Sends action code 1 to the bubble's click listener, with no highlight and position -1.
 */
class WindowReadNoteBubble$7
implements View.OnClickListener {
    final WindowReadNoteBubble bubble;

    WindowReadNoteBubble$7(WindowReadNoteBubble windowReadNoteBubble) {
        this.bubble = windowReadNoteBubble;
    }

    @Override
    public void onClick(View view) {
        this.bubble.clickListener.onClick(1, null, -1);
    }
}
