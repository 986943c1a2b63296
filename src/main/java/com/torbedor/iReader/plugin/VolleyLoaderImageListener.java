/*
 * Forwards image load outcomes for one cache key to a plugin loader listener, adding the arguments
 * captured at construction to each call.
 */
package com.torbedor.iReader.plugin;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.PluginRely.IPluginVolleyLoaderListener;

final class VolleyLoaderImageListener implements ImageListener {
    final String cacheKey;
    final IPluginVolleyLoaderListener listener;
    final Object[] args;

    VolleyLoaderImageListener(String cacheKey, IPluginVolleyLoaderListener listener, Object[] args) {
        this.cacheKey = cacheKey;
        this.listener = listener;
        this.args = args;
    }

    @Override // com.torbedor.iReader.cache.ImageListener
    public void onErrorResponse(ErrorVolley error) {
        // A null error, or an error for another key, is ignored, so only this key's failure
        // reaches onFail.
        if (error != null && error.mCacheKey.equals(this.cacheKey)) {
            this.listener.onFail(this.args);
        }
    }

    @Override // com.torbedor.iReader.cache.ImageListener
    public void onResponse(ImageContainer response, boolean isImmediate) {
        Bitmap tmp = response.mBitmap;
        // Success needs a non-null, unrecycled bitmap for the same key; a response failing these
        // tests produces no call at all.
        if (tmp != null && !tmp.isRecycled() && response.mCacheKey.equals(this.cacheKey)) {
            this.listener.onSuccess(tmp, this.args);
        }
    }
}
