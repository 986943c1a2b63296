/*
 * Adapts a network event for a string fetch to the plugin's IPluginHttpListener, dropping the
 * HttpRequest and passing on the event code, payload and stored arguments.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

final class GetUrlStringHttpListener implements HttpEventListener {
    final IPluginHttpListener listener;
    /**
     * Caller-supplied extras, passed back with every event.
     */
    final Object[] args;

    GetUrlStringHttpListener(IPluginHttpListener listener, Object[] args) {
        this.listener = listener;
        this.args = args;
    }

    @Override // com.torbedor.net.HttpEventListener
    public void onHttpEvent(HttpRequest msg, int event, Object msgType) {
        this.listener.onHttpEvent(event, msgType, this.args);
    }
}
