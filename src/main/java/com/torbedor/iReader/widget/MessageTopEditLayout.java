package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The edit bar at the top of the message page.
 */
public class MessageTopEditLayout extends LinearLayout {
    public MessageTopEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
