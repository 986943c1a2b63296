package com.torbedor.net;

/**
 * Payload of event 11: the HTTP status and the body that came with it.
 */
public class ErrorStatus {
    public int statusCode;
    public String data;
}
