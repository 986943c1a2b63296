/*
 * Touch hook on the seek bar that returns false, so the seek bar handles each touch itself.
 */
package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;
import android.view.View;

class VideoSeekTouchListener implements View.OnTouchListener {
    final  BookVideoView owner;

    VideoSeekTouchListener(BookVideoView bookvideoview) {
        owner = bookvideoview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return false;
    }
}
