package com.torbedor.iReader.plugin.service;

import android.content.Context;
import android.content.Intent;

/**
 * The name activities use for ServiceIntentRedirector.
 */
public final class PluginServiceRouter {

    private PluginServiceRouter() {
    }

    public static Intent resolveIntent(Context context, Intent intent) {
        return ServiceIntentRedirector.redirect(context, intent);
    }
}
