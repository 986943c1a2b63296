/*
 * On a video error, this marks the controller as not added, stops playback and shows a failure
 * toast; returning false reports the error to MediaPlayer as unhandled.
 */
package com.torbedor.iReader.read.ui;

import android.media.MediaPlayer;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final BookVideoView owner;

    VideoErrorListener(BookVideoView popupController) {
        this.owner = popupController;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.owner.controllerAdded = false;
        this.owner.stopPlayback();
        APP.showToast(APP.getString(R.string.book_video_failure));
        return false;
    }
}
