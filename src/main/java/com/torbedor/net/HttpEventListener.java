package com.torbedor.net;

/**
 * Receives the events of an HttpRequest: 0 error (message), 4 receive progress (RecvProgress),
 * 5 text, 6 bytes, 7 file finished and 8 file progress (ProgressInfo), 9 not modified.
 */
public interface HttpEventListener {
    void onHttpEvent(HttpRequest request, int event, Object data);
}
