package com.torbedor.iReader.Platform.Collection.behavior.repair;

/**
 * HTTP status and body text of a log upload.
 */
public class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
