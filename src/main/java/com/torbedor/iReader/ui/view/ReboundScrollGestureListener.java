/*
 * Applies the same axis test for the rebound scroll view: onScroll returns true only when the
 * vertical distance strictly exceeds the horizontal one, and other gestures keep the default
 * handling.
 */
package com.torbedor.iReader.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ReboundScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final ReboundScrollView view;
    
    ReboundScrollGestureListener(ReboundScrollView view) {
        this.view = view;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceX) < Math.abs(distanceY);
    }
    
}
