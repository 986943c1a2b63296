package com.torbedor.iReader.ui.view.widget;

import android.view.View;

/**
 * Hears a view scroll by dx, dy.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(View view, int dx, int dy);
}
