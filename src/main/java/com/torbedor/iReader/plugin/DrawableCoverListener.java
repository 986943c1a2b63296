/*
 * Sets a loaded bitmap on a DrawableCover when the response's cache key equals the key captured at
 * construction; errors leave the cover unchanged.
 */
package com.torbedor.iReader.plugin;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.ui.view.DrawableCover;

final class DrawableCoverListener implements ImageListener {
    final String cacheKey;
    final DrawableCover cover;

    DrawableCoverListener(String cacheKey, DrawableCover cover) {
        this.cacheKey = cacheKey;
        this.cover = cover;
    }

    @Override // com.torbedor.iReader.cache.ImageListener
    public void onErrorResponse(ErrorVolley error) {
    }

    @Override // com.torbedor.iReader.cache.ImageListener
    public void onResponse(ImageContainer response, boolean isImmediate) {
        Bitmap tmp = response.mBitmap;
        // Unlike the animated variant, the key is fixed when the listener is built, so responses
        // for any other key are dropped; BM.isRecycle must also return false.
        if (!BM.isRecycle(tmp) && response.mCacheKey.equals(this.cacheKey)) {
            this.cover.setCover(tmp);
        }
    }
}
