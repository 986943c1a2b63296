/*
 * Click handler for the controller's full-screen button, toggling between full screen and the
 * inline rectangle according to the controller's current mode.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

class FixButtonListener implements View.OnClickListener {
    final  BookVideoView owner;

    FixButtonListener(BookVideoView bookvideoview) {
        owner = bookvideoview;
    }

    @Override
    public void onClick(View view) {
        if (owner.controller.getIsFull()) {
            owner.exitFullScreen();
        } else {
            owner.enterFullScreen();
        }
    }
}
