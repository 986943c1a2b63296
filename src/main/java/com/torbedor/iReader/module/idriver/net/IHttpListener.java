package com.torbedor.iReader.module.idriver.net;

/**
 * Receives the events of a request made through the net module.
 */
public interface IHttpListener {
    void onHttpEvent(int event, Object data);
}
