/*
 * Once the video is ready, this sets up the controller if one exists, with the duration as the
 * seek bar maximum, a formatted total time and the pause icon. It then hides the progress view,
 * clears controllerAdded and starts playback.
 */
package com.torbedor.iReader.read.ui;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.view.View;

import com.vellelor.iReaderFree.R;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final BookVideoView owner;

    VideoPreparedListener(BookVideoView popupController) {
        this.owner = popupController;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    @SuppressLint({"DefaultLocale"})
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (this.owner.controller != null) {
            int duration = this.owner.videoView.getDuration();
            this.owner.controller.videoSeekbar.setMax(duration);
            // Duration is in milliseconds: 3725000 ms gives 3725 s and 62 min, hence 1 h, 2 min, 5
            // s shown as 01:02:05, while 125000 ms has no hours and shows 02:05.
            int totalSeconds = duration / 1000;
            int totalMinutes = totalSeconds / 60;
            int hours = totalMinutes / 60;
            int seconds = totalSeconds % 60;
            int minutes = totalMinutes % 60;
            if (hours == 0) {
                this.owner.controller.setDurationTime(String.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)));
            } else {
                this.owner.controller.setDurationTime(String.format("%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)));
            }
            this.owner.controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_pause);
        }
        this.owner.progressView.setVisibility(View.GONE);
        this.owner.controllerAdded = false;
        mediaPlayer.start();
    }
}
