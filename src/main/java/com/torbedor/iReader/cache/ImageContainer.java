package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * One image that VolleyLoader delivered: the bitmap, the url it came from and the cache key (the
 * local file path) that the request was made for.
 */
public class ImageContainer {
    public Bitmap mBitmap;
    public String mRequestUrl;
    public String mCacheKey;

    public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey) {
        mBitmap = bitmap;
        mRequestUrl = requestUrl;
        mCacheKey = cacheKey;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
