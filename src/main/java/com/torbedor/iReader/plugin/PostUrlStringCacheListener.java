/*
 * Answers the network layer's cache check for a string POST by asking the plugin's cache listener,
 * along with the stored arguments.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IPluginHttpCacheListener;
import com.torbedor.net.HttpCacheListener;

final class PostUrlStringCacheListener implements HttpCacheListener {
    final IPluginHttpCacheListener cacheListener;
    final boolean enabled;
    final Object[] args;

    PostUrlStringCacheListener(IPluginHttpCacheListener cacheListener, boolean enabled, Object[] args) {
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
