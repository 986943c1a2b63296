/*
 * Handles a tap on the video frame: it ensures the controller exists, then hides it if showing, or
 * shows it only while the owner's controllerAdded flag is clear.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
    final  BookVideoView owner;

    VideoClickListener(BookVideoView bookvideoview) {
        owner = bookvideoview;
    }

    @Override
    public void onClick(View view) {
        owner.initController();
        if (owner.isControllerShowing()) {
            owner.dismissController();
        } else if (!owner.controllerAdded) {
            owner.showController();
        }
    }
}
