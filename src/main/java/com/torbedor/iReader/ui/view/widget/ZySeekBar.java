package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The app's seek bar, the base of the reader's themed seek bars.
 */
public class ZySeekBar extends SeekBar {
    public ZySeekBar(Context context) {
        super(context);
    }

    public ZySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
