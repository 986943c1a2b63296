/*
 * Callback for a small-picture style notification: once images load, takes the local path of the
 * one stored image URL and asks PushManager to show the notification with the style item, that
 * path, the intent and the preset bitmap.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Map;

class PushStyleImageCallback implements PushImageLoader.ImageLoadCallback {

    PushStyleImageCallback(PushManager pushManager, Context context, PushItem pushItem, PushStyle.PushStyleItem styleItem,
                           String smallPicUrl, Intent intent, Bitmap bitmap) {
        this.pushManager = pushManager;
        this.context = context;
        this.pushItem = pushItem;
        this.styleCallback = styleItem;
        this.imageKey = smallPicUrl;
        this.intent = intent;
        this.bitmap = bitmap;
    }

    @Override
    public void onImagesLoaded(Map<String, String> map) {
        // A null map, which the loader passes when there were no image URLs, shows nothing.
        if (map == null) {
            return;
        }
        // Exceptions here are swallowed without logging.
        try {
            String iconPath = map.get(imageKey);
            pushManager.showSmallPicNotification(context, pushItem, styleCallback, iconPath, intent, bitmap);
        } catch (Exception e) {
        }
    }

    final PushManager pushManager;
    final Context context;
    final PushItem pushItem;
    final PushStyle.PushStyleItem styleCallback;
    final String imageKey;
    final Intent intent;
    final Bitmap bitmap;
}
