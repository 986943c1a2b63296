/*
 * Forwards taps on progress footer views to the layout's progressListener.onViewClick with the
 * tapped view; nothing happens when no listener is set.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

class ProgressClickListener implements View.OnClickListener {
    final ReadFooterProgressLayout layout;

    ProgressClickListener(ReadFooterProgressLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (layout.progressListener != null) {
            layout.progressListener.onViewClick(view);
        }
    }
}
