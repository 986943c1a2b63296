package com.torbedor.net;

import com.torbedor.iReader.app.Device;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the request classes: a process-wide request key and the network type check. It also
 * holds the older request form that SignedRequest and HttpTask use: a form POST whose answer goes
 * to an EventListener as status 5 (text) or 0 (error).
 */
public abstract class BaseRequest {
    private static final AtomicInteger keyCounter = new AtomicInteger();
    protected int requestKey;
    protected NetworkTypeProvider networkTypeProvider;
    private EventListener eventListener;
    private HeaderCallback logSink;
    private HttpRequest channel;

    protected BaseRequest() {
    }

    protected BaseRequest(EventListener listener) {
        this.eventListener = listener;
        this.networkTypeProvider = createIdProvider();
        this.logSink = createLogSink();
    }

    protected int createRequestKey() {
        return keyCounter.incrementAndGet();
    }

    protected NetworkTypeProvider defaultNetworkTypeProvider() {
        return new DeviceNetType();
    }

    protected NetworkTypeProvider createIdProvider() {
        return defaultNetworkTypeProvider();
    }

    protected HeaderCallback createLogSink() {
        return null;
    }

    protected String encodeUrl(String url) {
        return url;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void post(String url, Map<String, String> params) {
        sendRequest(url, params);
    }

    public void postForm(String url, Map<String, String> params) {
        sendRequest(url, params);
    }

    public void send(String url, Map<String, String> params) {
        sendRequest(url, params);
    }

    public void request(String url, Map<String, String> params) {
        sendRequest(url, params);
    }

    /**
     * Posts params as a form to url (after encodeUrl); a request still running is cancelled first.
     */
    protected void sendRequest(String url, Map<String, String> params) {
        cancel();
        HttpChannel request = new HttpChannel(networkTypeProvider);
        request.setListener(new ChannelListener());
        channel = request;
        request.postForm(encodeUrl(url), params);
    }

    public void cancel() {
        if (channel != null) {
            channel.cancel();
            channel = null;
        }
    }

    static final class DeviceNetType implements NetworkTypeProvider {
        @Override
        public int getNetType() {
            return Device.getCurrentNetType();
        }
    }

    /**
     * Turns the channel's events into EventListener statuses and logs the response headers.
     */
    final class ChannelListener implements HttpEventListener {
        @Override
        public void onHttpEvent(HttpRequest request, int event, Object data) {
            if (request != channel) {
                return;
            }
            if (event == 5 && logSink != null) {
                for (Map.Entry<String, String> entry : request.getResponseHeaders().entrySet()) {
                    logSink.onResponseHeader(entry.getKey(), entry.getValue());
                }
            }
            if ((event == 0 || event == 5) && eventListener != null) {
                eventListener.onEvent(event, data);
            }
        }
    }
}
