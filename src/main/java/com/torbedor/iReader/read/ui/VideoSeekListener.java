/*
 * Lets the user scrub the video. Touching the seek bar removes the owner's pending handler
 * messages 1 and 2. Releasing it seeks to the bar's position, which is in milliseconds since the
 * maximum is the duration, sends 2 at once and schedules 1 after 5 seconds.
 */
package com.torbedor.iReader.read.ui;

import android.widget.SeekBar;

class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BookVideoView owner;

    VideoSeekListener(BookVideoView popupController) {
        this.owner = popupController;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.owner.handler.removeMessages(1);
        this.owner.handler.removeMessages(2);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.owner.videoView.seekTo(seekBar.getProgress());
        this.owner.handler.sendEmptyMessageDelayed(1, 5000L);
        this.owner.handler.sendEmptyMessage(2);
    }
}
