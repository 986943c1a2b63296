/*
 * Play button handler: pauses directly and shows the play icon, or resumes through the owner,
 * which also takes audio focus again. Either way the controller's hide countdown restarts.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.vellelor.iReaderFree.R;

class PlayButtonListener implements View.OnClickListener {
    final  BookVideoView owner;

    PlayButtonListener(BookVideoView bookvideoview) {
        owner = bookvideoview;
    }

    @Override
    public void onClick(View view) {
        if (owner.videoView.isPlaying()) {
            owner.videoView.pause();
            owner.controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_play);
        } else {
            owner.resumePlayback();
        }
        owner.scheduleControllerHide(5000);
    }
}
