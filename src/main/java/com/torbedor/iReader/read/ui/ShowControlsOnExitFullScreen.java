/*
 * Posted 200 ms after leaving full screen, so showController places the popup from the restored
 * inline layout.
 */
package com.torbedor.iReader.read.ui;

class ShowControlsOnExitFullScreen implements Runnable {
    final  BookVideoView owner;

    ShowControlsOnExitFullScreen(BookVideoView bookvideoview) {
        owner = bookvideoview;
    }

    @Override
    public void run() {
        owner.showController();
    }
}
