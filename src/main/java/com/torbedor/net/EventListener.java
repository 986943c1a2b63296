package com.torbedor.net;

/**
 * Listener of the older request form (SignedRequest, HttpTask): status 0 is an error with a
 * message, status 5 the response text.
 */
public interface EventListener {
    void onEvent(int status, Object params);
}
