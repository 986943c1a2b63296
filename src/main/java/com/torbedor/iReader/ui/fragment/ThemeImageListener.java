/*
 * Receives a preview image for one slot of the theme detail fragment. When the image is usable, it
 * stores it as a drawable at position and refreshes the adapter; errors are ignored.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BM;

class ThemeImageListener implements ImageListener {

    final ThemeDetailFragment fragment;
    final int                 position;
    final String              key;

    ThemeImageListener(ThemeDetailFragment fragment, String key, int position) {
        this.fragment = fragment;
        this.key = key;
        this.position = position;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // Responses whose cache key differs from the key this listener was built with are dropped,
        // and recycled bitmaps are skipped so they are never placed in the list.
        if (!BM.isRecycle(response.mBitmap) && response.mCacheKey.equals(key)) {
            fragment.drawables.set(position, new BitmapDrawable(response.getBitmap()));
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        /* empty implementation */
    }
}
