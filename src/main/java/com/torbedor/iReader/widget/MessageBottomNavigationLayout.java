package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The navigation bar at the bottom of the message page.
 */
public class MessageBottomNavigationLayout extends LinearLayout {
    public MessageBottomNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
