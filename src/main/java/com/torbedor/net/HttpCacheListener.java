package com.torbedor.net;

/**
 * Handed a cached response before it is used; it is used only when this answers true.
 */
public interface HttpCacheListener {
    boolean isCacheAvailable(String cached);
}
