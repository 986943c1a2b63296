/*
 * Runnable that tells the Volley image loader to release memory, skipping the call when no loader
 * exists.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.cache.VolleyLoader;

class LowMemoryTask implements Runnable {
    final AppLifecycleManager manager;

    LowMemoryTask(AppLifecycleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (VolleyLoader.getInstance().getImageLoader() != null)
            VolleyLoader.getInstance().getImageLoader().onLowMemory();
    }
}
