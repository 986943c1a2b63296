package com.torbedor.iReader.Platform.Collection.behavior.repair;

import java.nio.charset.StandardCharsets;

/**
 * HTTP status and body (UTF-8 text) of an analytics upload.
 */
public class NetworkResponse {
    public final int status;
    public final String body;

    public NetworkResponse(int status, byte[] data) {
        this.status = status;
        this.body = data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
