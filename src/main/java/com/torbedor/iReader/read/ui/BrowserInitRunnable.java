/*
 * Releases the AudioPlaybackController through its static release call each time the runnable is
 * executed.
 */
package com.torbedor.iReader.read.ui;

import reader.helper.AudioPlaybackController;

class BrowserInitRunnable implements Runnable {
    final Activity_BookBrowser_TXT activity;

    BrowserInitRunnable(Activity_BookBrowser_TXT activity1) {
        activity = activity1;
    }

    @Override
    public void run() {
        AudioPlaybackController.release();
    }
}
