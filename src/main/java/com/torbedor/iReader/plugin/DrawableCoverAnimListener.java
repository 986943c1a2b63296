/*
 * Applies a loaded image to a DrawableCover with animation on the given view, but only while the
 * response still matches the cover's path.
 */
package com.torbedor.iReader.plugin;

import android.graphics.Bitmap;
import android.view.View;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.ui.view.DrawableCover;

final class DrawableCoverAnimListener implements ImageListener {
    final DrawableCover cover;
    final View view;

    DrawableCoverAnimListener(DrawableCover cover, View view) {
        this.cover = cover;
        this.view = view;
    }

    @Override // com.torbedor.iReader.cache.ImageListener
    public void onResponse(ImageContainer response, boolean isImmediate) {
        Bitmap tmp = response.mBitmap;
        // The key is compared with cover.mCoverPath as it stands when the response arrives, so a
        // cover whose path has changed ignores the older image; BM.isRecycle must also return
        // false.
        if (!BM.isRecycle(tmp) && response.mCacheKey.equals(this.cover.mCoverPath)) {
            this.cover.setCoverAnim(tmp, this.view);
        }
    }

    @Override // com.torbedor.iReader.cache.ImageListener
    public void onErrorResponse(ErrorVolley error) {
    }
}
