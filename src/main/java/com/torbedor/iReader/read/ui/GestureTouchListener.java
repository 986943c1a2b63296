/*
 * Routes each touch on the reading view. When several fingers are down, the event goes to the
 * draw-state manager or the gallery if either is showing. Otherwise layoutCore may take a
 * two-finger press as a popup. A single finger goes to the gallery when it touches an image or
 * when the gallery already holds the gesture. Whatever is left reaches the gesture detector unless
 * a popup is open. Saved copies of down events are replayed to the handler that takes over, then
 * recycled.
 */
package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final BookBrowserFragment fragment;

    GestureTouchListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        fragment.mTtsController.refreshActiveTime();
        // Masking removes the pointer-index bits, so a second finger's down always reads as
        // ACTION_POINTER_DOWN.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_DOWN && fragment.mReadWidget != null) {
            fragment.mReadWidget.closeMenu();
        }

        if (event.getPointerCount() > 1) {
            if (fragment.drawStateManager != null
                && fragment.drawStateManager.isShowing()) {
                // replay the saved pointer-down event before handing over the current one
                if (fragment.lastMotionEvent != null) {
                    fragment.drawStateManager.onTouch(view, fragment.lastMotionEvent);
                    fragment.lastMotionEvent.recycle();
                    fragment.lastMotionEvent = null;
                }
                return fragment.drawStateManager.onTouch(view, event);
            } else if (fragment.galleryManager != null
                && fragment.galleryManager.isShowing()) {
                if (fragment.touchEvent != null) {
                    fragment.galleryManager.handleTouchEvent(fragment.touchEvent);
                    fragment.touchEvent.recycle();
                    fragment.touchEvent = null;
                }
                return fragment.galleryManager.handleTouchEvent(event);
            } else {
                if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                    int p1x = (int) event.getX(0);
                    int p1y = (int) event.getY(0);
                    int p2x = (int) event.getX(1);
                    int p2y = (int) event.getY(1);
                    // layoutCore decides from the two touch points whether a popup opens. The
                    // gesture is consumed only in that case.
                    boolean popup = fragment.layoutCore.onTwoFingerPress(p1x, p1y, p2x, p2y);
                    if (popup) {
                        if (action == MotionEvent.ACTION_POINTER_DOWN) {
                            // Rewriting the event as CANCEL and feeding it to the detector ends
                            // the gesture the first finger began.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            fragment.gestureDetector.onTouchEvent(event);
                        }
                        // Both copies are stored as POINTER_DOWN. This lets the draw-state manager
                        // or the gallery, whichever shows next, receive a starting event before
                        // the moves that follow.
                        fragment.lastMotionEvent = MotionEvent.obtain(event);
                        fragment.lastMotionEvent.setAction(MotionEvent.ACTION_POINTER_DOWN);
                        fragment.touchEvent = MotionEvent.obtain(event);
                        fragment.touchEvent.setAction(MotionEvent.ACTION_POINTER_DOWN);
                        return true;
                    }
                }
            }
        }

        if (event.getPointerCount() == 1) {
            // For events other than a down, isDirty records that the gallery accepted the previous
            // event. This keeps a drag that leaves the image with the gallery.
            if (fragment.galleryManager != null
                && ((event.getAction() != MotionEvent.ACTION_DOWN && fragment.isDirty)
                    || fragment.galleryManager.isTouchInsideImage(event))) {
                if (fragment.touchMoveEvent != null) {
                    fragment.galleryManager.handleTouchEvent(fragment.touchMoveEvent);
                    fragment.touchMoveEvent.recycle();
                    fragment.touchMoveEvent = null;
                }
                boolean result = fragment.galleryManager.handleTouchEvent(event);
                if (result) {
                    // isDirty stays true until CANCEL, UP or OUTSIDE arrives, which ends the
                    // gallery's hold on the gesture.
                    fragment.isDirty = event.getAction() != MotionEvent.ACTION_CANCEL
                        && event.getAction() != MotionEvent.ACTION_UP
                        && event.getAction() != MotionEvent.ACTION_OUTSIDE;
                    return result;
                }
            } else {
                fragment.isDirty = false;
            }
            if (action == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                // The down is saved so the gallery can receive it first if a later event in this
                // gesture goes to the gallery.
                fragment.touchMoveEvent = MotionEvent.obtain(event);
                fragment.touchMoveEvent.setAction(MotionEvent.ACTION_DOWN);
            }
        }

        if (!fragment.isPopupShowing()) {
            return fragment.gestureDetector.onTouchEvent(event);
        }
        return false;
    }
};
