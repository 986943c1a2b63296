package com.torbedor.net;

/**
 * Name the settings screens use for HttpRequest2.
 */
public class HttpChannel extends HttpRequest2 {
    public HttpChannel() {
        super();
    }
}
