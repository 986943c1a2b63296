package com.torbedor.net;

/**
 * Form POST request of the account screens; the answer goes to the EventListener.
 */
public class HttpTask extends BaseRequest {
    public HttpTask(EventListener listener) {
        super(listener);
    }
}
