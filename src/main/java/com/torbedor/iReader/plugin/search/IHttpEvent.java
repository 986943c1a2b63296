package com.torbedor.iReader.plugin.search;

/**
 * Result of a request the search plugin makes through the host.
 */
public interface IHttpEvent {
    /** data is the answer, or the error code as an Integer */
    void handleEvent(Object request, Object data);

    void onHttpEventSuccess(Object data);

    void onHttpEventError(int code, String msg);
}
