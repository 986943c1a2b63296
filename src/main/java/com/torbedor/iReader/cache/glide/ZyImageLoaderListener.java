package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Hears the result of a ZyImageLoader request.
 */
public interface ZyImageLoaderListener {
    void onResponse(Bitmap bitmap, String url, boolean fromCache);

    void onError(Exception e, String url, Drawable errorDrawable);
}
