package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IPluginHttpCacheListener;
import com.torbedor.net.HttpCacheListener;

/**
 * Cache adapter without an enable flag; only a null listener disables the cache.
 */
final class EventUploadCacheListener implements HttpCacheListener {
    final IPluginHttpCacheListener val$cacheListener;
    final Object[] val$args;

    EventUploadCacheListener(IPluginHttpCacheListener cacheListener, Object[] args) {
        this.val$cacheListener = cacheListener;
        this.val$args = args;
    }

    @Override // com.torbedor.net.HttpCacheListener
    public boolean isCacheAvailable(String path) {
        return this.val$cacheListener != null && this.val$cacheListener.isCacheAvailable(path, this.val$args);
    }
}
