/*
 * Handles the owner's handler messages: 1 hides the controller, and 2 runs a loop that reposts
 * itself every 100 ms and updates progress only in full screen.
 */
package com.torbedor.iReader.read.ui;

import android.os.Handler;
import android.os.Message;

class VideoMessageCallback implements Handler.Callback {
    final  BookVideoView owner;

    VideoMessageCallback(BookVideoView bookvideoview) {
        owner = bookvideoview;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 隐藏控制栏
            case 1:
                owner.dismissController();
                break;
            // 更新进度条
            case 2:
                // The loop ends here once the video is hidden or the activity is finishing, or
                // earlier when disableOrientationListener removes message 2.
                if (!owner.isVideoShown() || owner.activity == null || owner.activity.isFinishing()) {
                    break;
                }
                if (owner.isFullScreen()) {
                    owner.updateProgress();
                    owner.handler.sendEmptyMessageDelayed(2, 100);
                } else {
                    owner.handler.sendEmptyMessageDelayed(2, 100);
                }
                break;
            default:
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
