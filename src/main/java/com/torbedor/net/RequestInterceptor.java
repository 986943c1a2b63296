package com.torbedor.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the call for one HttpRequest: retries a failed connection up to maxRetries attempts,
 * records each attempt in the trace and hands the response headers to the request.
 */
class RequestInterceptor implements Interceptor {
    private final HttpRequest request;

    RequestInterceptor(HttpRequest request) {
        this.request = request;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        RequestInfo info = request.requestState;
        int attempts = Math.max(info.maxRetries, 1);
        IOException last = null;
        for (int i = 0; i < attempts; i++) {
            if (chain.call().isCanceled()) {
                break;
            }
            try {
                Response response = chain.proceed(req);
                info.traceInfo += response.code() + " " + req.url() + "\n";
                request.storeHeaders(response.headers());
                return response;
            } catch (IOException e) {
                last = e;
                info.traceInfo += "err " + req.url() + " " + e.getMessage() + "\n";
                HttpHelper.log(info.id, true, "attempt " + (i + 1) + " failed: " + e);
            }
        }
        throw last != null ? last : new IOException("Canceled");
    }
}
