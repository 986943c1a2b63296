package com.torbedor.net;

/**
 * HttpEventListener for callers that do not need the request itself.
 */
public abstract class OnHttpEventListener implements HttpEventListener {
    public abstract void onHttpEvent(int event, Object data);

    @Override
    public void onHttpEvent(HttpRequest request, int event, Object data) {
        onHttpEvent(event, data);
    }
}
