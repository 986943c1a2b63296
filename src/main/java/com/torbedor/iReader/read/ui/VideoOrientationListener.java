/*
 * Follows the device sensor while the video is shown and, only in full screen, switches the
 * activity between sensor landscape and sensor portrait. owner.orientationState records the last
 * band: -1 at start, 0 for portrait and 1 for landscape. A request is made only when the band
 * changes.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

class VideoOrientationListener extends OrientationEventListener {
    final  BookVideoView owner;

    VideoOrientationListener(BookVideoView bookvideoview, Context context) {
        super(context);
        owner = bookvideoview;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (owner.videoView == null || !owner.videoView.isShown() || owner.controller == null) {
            return;
        }
        orientation %= 360;
        //四个方向旋转（0~45，45~135，135~225，225~315）
        if (!(orientation >= 0 && orientation <= 45 || orientation >= 315 || orientation >= 135 && orientation <= 225)) {
            // Angles 46-134 and 226-314 are landscape; e.g. 90 with state 0 sets state 1 and, in
            // full screen, requests landscape.
            if ((orientation > 225 && orientation < 315 || orientation > 45 && orientation < 135) && (owner.orientationState == 0 || owner.orientationState == -1)) {
                owner.orientationState = 1;
                if (owner.controller.getIsFull()) {
                    // This activity type gets its own setOrientationDirect call instead of
                    // setRequestedOrientation.
                    if (owner.activity instanceof Activity_BookBrowser_TXT) {
                    	((Activity_BookBrowser_TXT) owner.activity).setOrientationDirect(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                }
            }
        } else if (owner.orientationState == 1 || owner.orientationState == -1) {
            owner.orientationState = 0;
            if (owner.controller.getIsFull()) {
                if (owner.activity instanceof Activity_BookBrowser_TXT) {
                	((Activity_BookBrowser_TXT) owner.activity).setOrientationDirect(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    owner.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }

    }
}
