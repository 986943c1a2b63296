/*
 * Turns a two-finger spread or pinch on the video frame into entering or leaving full screen,
 * keeping the gesture state on the owner.
 */
package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;
import android.view.View;

class PinchZoomTouchListener implements View.OnTouchListener {
    final  BookVideoView owner;

    PinchZoomTouchListener(BookVideoView bookvideoview) {
        owner = bookvideoview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking the low byte drops the pointer index from multi-touch actions.
        int action = event.getAction() & 0xff;
        int pointerCount = event.getPointerCount();
        switch (action) {
        case MotionEvent.ACTION_POINTER_DOWN:
            owner.pinchStartDistance = owner.getPinchDistance(event);
            // A pinch begins only if the fingers start more than 10 pixels apart.
            if (owner.pinchStartDistance > 10f) {
                owner.isPinching = true;
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (owner.isPinching) {
                // Decides only when exactly two pointers remain. From a start of 100, lifting at
                // 150 enters full screen, at 70 exits, and at 110 does nothing.
                if (pointerCount == 2) {
                    // Check for pinch outward
                    if (owner.getPinchDistance(event) > owner.pinchStartDistance + 20f) {
                        owner.enterFullScreen();
                    }
                    // Check for pinch inward
                    else if (owner.getPinchDistance(event) < owner.pinchStartDistance - 20f) {
                        owner.exitFullScreen();
                    }
                }
                owner.isPinching = false;
            }
            break;
        }
        // Returning false lets the view's click handling still see the touch.
        return false;
    }
}
