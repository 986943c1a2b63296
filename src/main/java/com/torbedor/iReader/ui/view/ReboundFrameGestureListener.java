/*
 * Claims a scroll only when vertical movement beats horizontal movement: distances (3, 10) return
 * true, while equal distances return false.
 */
package com.torbedor.iReader.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ReboundFrameGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final ReboundFrameLayout layout;
    
    ReboundFrameGestureListener(ReboundFrameLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceX) < Math.abs(distanceY);
    }
    
}
