/*
 * Lets the plugin decide whether a cached response for a path may be used, passing along the
 * arguments captured at construction.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IPluginHttpCacheListener;
import com.torbedor.net.HttpCacheListener;

final class EventUploadCacheListener implements HttpCacheListener {
    final IPluginHttpCacheListener cacheListener;
    final Object[] args;

    EventUploadCacheListener(IPluginHttpCacheListener cacheListener, Object[] args) {
        this.cacheListener = cacheListener;
        this.args = args;
    }

    @Override // com.torbedor.net.HttpCacheListener
    public boolean isCacheAvailable(String path) {
        // A null plugin listener means no cache is ever accepted.
        return this.cacheListener != null && this.cacheListener.isCacheAvailable(path, this.args);
    }
}
