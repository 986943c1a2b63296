/*
 * Forwards each network event code and payload to the plugin's IPluginHttpListener. The request
 * URL stored at construction is passed as the sole extra argument, and the HttpRequest itself is
 * dropped.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

final class EventUploadHttpListener implements HttpEventListener {
    final IPluginHttpListener listener;
    final String url;

    EventUploadHttpListener(IPluginHttpListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override // com.torbedor.net.HttpEventListener
    public void onHttpEvent(HttpRequest msg, int event, Object msgType) {
        this.listener.onHttpEvent(event, msgType, this.url);
    }
}
