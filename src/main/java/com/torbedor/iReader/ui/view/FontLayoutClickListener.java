/*
 * Forwards a tap to the layout's fontChangeListener as onNameSelected with an empty name; with no
 * listener set the tap does nothing.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

class FontLayoutClickListener implements View.OnClickListener {
    final ReadFooterFontLayout layout;

    FontLayoutClickListener(ReadFooterFontLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (layout.fontChangeListener != null) {
            layout.fontChangeListener.onNameSelected("");
        }
    }
}
