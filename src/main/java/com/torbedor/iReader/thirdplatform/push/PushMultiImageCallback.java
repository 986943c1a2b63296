/*
 * Callback for a big-picture push notification: maps the title and icon image URLs to their loaded
 * local paths and asks PushManager to show the notification with them and the preset bitmap.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Map;

class PushMultiImageCallback implements PushImageLoader.ImageLoadCallback {

    PushMultiImageCallback(PushManager pushManager, Context context, PushItem pushItem, String titleUrl,
                           String iconUrl, Intent intent, Bitmap bitmap) {
        this.pushManager = pushManager;
        this.context = context;
        this.pushItem = pushItem;
        this.titleUrl = titleUrl;
        this.iconUrl = iconUrl;
        this.intent = intent;
        this.bitmap = bitmap;
    }

    @Override
    public void onImagesLoaded(Map<String, String> map) {
        // Unlike the plain-notification callback, a null map shows nothing at all.
        if (map == null) {
            return;
        }
        // Any exception during lookup or display is swallowed without logging, leaving no
        // notification and no trace.
        try {
            String titlePath = map.get(titleUrl);
            String iconPath = map.get(iconUrl);
            pushManager.showBigPicNotification(context, pushItem, titlePath, iconPath, intent, bitmap);
        } catch (Exception e) {
        }
    }

    final PushManager pushManager;
    final Context context;
    final PushItem pushItem;
    final String titleUrl;
    final String iconUrl;
    final Intent intent;
    final Bitmap bitmap;
}
