package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IPluginHttpCacheListener;
import com.torbedor.net.HttpCacheListener;

/**
 * Cache adapter: a null listener or disabled flag means no cache is available.
 */
final class GetUrlStringCacheListener implements HttpCacheListener {
    final IPluginHttpCacheListener val$cacheListener;
    final boolean val$enabled;
    final Object[] val$args;

    GetUrlStringCacheListener(IPluginHttpCacheListener cacheListener, boolean enabled, Object[] args) {
        this.val$cacheListener = cacheListener;
        this.val$enabled = enabled;
        this.val$args = args;
    }

    @Override // com.torbedor.net.HttpCacheListener
    public boolean isCacheAvailable(String path) {
        // The plugin listener is consulted only when caching is enabled.
        return this.val$cacheListener != null && this.val$enabled && this.val$cacheListener.isCacheAvailable(path, this.val$args);
    }
}
