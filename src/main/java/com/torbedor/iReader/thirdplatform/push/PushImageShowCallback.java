/*
 * Shows a plain notification for a push once its images are loaded, passing the decoded icon as
 * the bitmap, or no bitmap when the loader returned no map.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.tools.BM;

import java.util.Map;

class PushImageShowCallback implements PushImageLoader.ImageLoadCallback {

    PushImageShowCallback(PushManager pushManager, Context context, PushItem pushItem, Intent intent) {
        this.pushManager = pushManager;
        this.context = context;
        this.pushItem = pushItem;
        this.intent = intent;
    }

    @Override
    public void onImagesLoaded(Map<String, String> map) {
        try {
            // A null map means there were no images to load, so the notification still goes out,
            // just without an icon.
            if (map == null) {
                pushManager.showNormalNotification(context, pushItem, intent, null);
                return;
            }
            Bitmap bitmap = null;
            String iconPath = map.get(pushItem.iconUrl);
            bitmap = BM.decode(iconPath, new BitmapFactory.Options());
            pushManager.showNormalNotification(context, pushItem, intent, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final PushManager pushManager;
    final Context context;
    final PushItem pushItem;
    final Intent intent;
}
