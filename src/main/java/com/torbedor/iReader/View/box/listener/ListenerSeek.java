package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * Callback for a seek control, reporting the value out of max and whether a touch caused it.
 */
public interface ListenerSeek {
    public void onSeek(View view, int value, int max, boolean touch);

    public void adjust(View view, int value, int max, boolean touch);
}
