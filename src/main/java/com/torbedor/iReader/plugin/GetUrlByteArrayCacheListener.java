/*
 * Answers the network layer's cache check for a byte-array fetch by asking the plugin's cache
 * listener, together with the stored arguments.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IPluginHttpCacheListener;
import com.torbedor.net.HttpCacheListener;

final class GetUrlByteArrayCacheListener implements HttpCacheListener {
    final IPluginHttpCacheListener cacheListener;
    final boolean enabled;
    final Object[] args;

    GetUrlByteArrayCacheListener(IPluginHttpCacheListener cacheListener, boolean enabled, Object[] args) {
        this.cacheListener = cacheListener;
        this.enabled = enabled;
        this.args = args;
    }

    @Override // com.torbedor.net.HttpCacheListener
    public boolean isCacheAvailable(String path) {
        // Returns false without consulting the plugin when the listener is null or enabled is
        // false.
        return this.cacheListener != null && this.enabled && this.cacheListener.isCacheAvailable(path, this.args);
    }
}
