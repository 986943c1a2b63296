package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IPluginHttpCacheListener;
import com.torbedor.net.HttpCacheListener;

/**
 * Adapts a plugin cache listener to the network layer's HttpCacheListener, passing along the
 * caller's extra arguments.
 */
final class GetUrlByteArrayCacheListener implements HttpCacheListener {
    final IPluginHttpCacheListener val$cacheListener;
    final boolean val$enabled;
    final Object[] val$args;

    GetUrlByteArrayCacheListener(IPluginHttpCacheListener cacheListener, boolean enabled, Object[] args) {
        this.val$cacheListener = cacheListener;
        this.val$enabled = enabled;
        this.val$args = args;
    }

    @Override // com.torbedor.net.HttpCacheListener
    public boolean isCacheAvailable(String path) {
        // Reports no cache when the listener is null or caching is disabled, so the plugin
        // listener is only asked when both allow it.
        return this.val$cacheListener != null && this.val$enabled && this.val$cacheListener.isCacheAvailable(path, this.val$args);
    }
}
