/*
 * Puts a loaded cover bitmap into the audio notification's remote views, then calls
 * updatePlayState with the current play state so the notification shows the new cover; load errors
 * are ignored.
 */
package com.torbedor.iReader.service;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BM;

class NotificationCoverListener implements ImageListener {
    final AudioNotificationServiceBase service;

    NotificationCoverListener(AudioNotificationServiceBase s){
        service = s;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isFromCache) {
        // Skipped when BM.isRecycle reports the bitmap as recycled or the service has no remote
        // views yet.
        if (!BM.isRecycle(response.mBitmap) && service.remoteViews != null) {
            service.remoteViews.setImageViewBitmap(R.id.img_notification_cover, response.mBitmap);
            //刷新通知栏
            service.updatePlayState(service.playState,true);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {

    }
}
