package com.torbedor.net;

/**
 * Asked before a cached response is used; the cache is read only when it answers true.
 */
public interface HttpCacheListener {
    boolean isCacheAvailable(String url);
}
