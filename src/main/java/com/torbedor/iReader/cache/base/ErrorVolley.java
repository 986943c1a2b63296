package com.torbedor.iReader.cache.base;

import com.android.volley.VolleyError;

/**
 * A failed VolleyLoader request, with the cache key it was made for.
 */
public class ErrorVolley extends VolleyError {
    public final String mCacheKey;

    public ErrorVolley(String cacheKey, Throwable cause) {
        super(cause);
        mCacheKey = cacheKey;
    }
}
