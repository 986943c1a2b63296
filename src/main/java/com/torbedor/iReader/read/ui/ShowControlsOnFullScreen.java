/*
 * Posted 100 ms after entering full screen, so showController places the popup from the
 * full-screen layout.
 */
package com.torbedor.iReader.read.ui;

class ShowControlsOnFullScreen implements Runnable {
    final  BookVideoView owner;

    ShowControlsOnFullScreen(BookVideoView bookvideoview) {
        owner = bookvideoview;
    }

    @Override
    public void run() {
        owner.showController();
    }
}
