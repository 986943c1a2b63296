package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * Callback for a seek control, reporting position i out of count and whether a touch caused it.
 */
public interface ListenerSeek {
    public void onSeek(View view, int i, int count, boolean touch);

    public void adjust(View view, int i, int count, boolean touch);
}
