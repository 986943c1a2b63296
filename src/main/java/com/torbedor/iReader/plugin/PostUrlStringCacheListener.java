package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IPluginHttpCacheListener;
import com.torbedor.net.HttpCacheListener;

/**
 * Same adapter shape as the other cache listeners: a null listener or a disabled flag means no
 * cache.
 */
final class PostUrlStringCacheListener implements HttpCacheListener {
    final IPluginHttpCacheListener val$cacheListener;
    final boolean val$enabled;
    final Object[] val$args;

    PostUrlStringCacheListener(IPluginHttpCacheListener cacheListener, boolean enabled, Object[] args) {
        this.val$cacheListener = cacheListener;
        this.val$enabled = enabled;
        this.val$args = args;
    }

    @Override // com.torbedor.net.HttpCacheListener
    public boolean isCacheAvailable(String path) {
        // Short-circuit order keeps the plugin listener from being called when caching is off.
        return this.val$cacheListener != null && this.val$enabled && this.val$cacheListener.isCacheAvailable(path, this.val$args);
    }
}
