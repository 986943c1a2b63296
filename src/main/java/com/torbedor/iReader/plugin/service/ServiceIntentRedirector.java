package com.torbedor.iReader.plugin.service;

import android.content.Context;
import android.content.Intent;

/**
 * Service intents must be explicit: one that names neither a component nor a package (as plugins
 * send them) is pointed at this app's own services.
 */
public final class ServiceIntentRedirector {

    private ServiceIntentRedirector() {
    }

    public static Intent redirect(Context context, Intent intent) {
        if (intent != null && context != null && intent.getComponent() == null && intent.getPackage() == null) {
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }
}
