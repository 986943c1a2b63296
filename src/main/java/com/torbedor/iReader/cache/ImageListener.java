package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * Hears the result of a VolleyLoader request.
 */
public interface ImageListener {
    /**
     * @param isImmediate true when the image came from the caches during the get call itself
     */
    void onResponse(ImageContainer response, boolean isImmediate);

    void onErrorResponse(ErrorVolley error);
}
