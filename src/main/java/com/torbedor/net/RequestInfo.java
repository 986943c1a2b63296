package com.torbedor.net;

/**
 * State of one request, attached to the OkHttp request as its tag.
 */
public class RequestInfo {
    public long id;
    public Object userTag;
    public int maxRetries;
    public String originalUrl;
    // bit 1: started on net type 3, bit 2: failed
    public int flags;
    public RequestInterceptor interceptor;
    // the attempts made, one "code url" line each
    public String traceInfo = "";
    public int statusCode;
    // the last error reported for this request
    public String errorMessage;
    public long contentLength;
    public long startTime = System.currentTimeMillis();
    public boolean followRedirects = true;
    public RequestStats stats;
}
