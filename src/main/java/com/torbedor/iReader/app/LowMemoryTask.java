package com.torbedor.iReader.app;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.cache.VolleyLoader;

class LowMemoryTask implements Runnable {
    final AppLifecycleManager manager;

    LowMemoryTask(AppLifecycleManager manager) {
        this.manager = manager;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // The image loader is looked up twice; this guard covers only a null returned by the first
        // call.
        if (VolleyLoader.getInstance().getImageLoader() != null)
            VolleyLoader.getInstance().getImageLoader().onLowMemory();
    }
}
