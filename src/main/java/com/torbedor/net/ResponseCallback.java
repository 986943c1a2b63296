package com.torbedor.net;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer of an asynchronous HttpRequest call.
 */
class ResponseCallback implements Callback {
    private final HttpRequest request;

    ResponseCallback(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (request.errorHandler != null && request.errorHandler.handleError(request, e)) {
            return;
        }
        if (request.isCanceled()) {
            return;
        }
        request.onError("onFailure:" + e);
        RequestInfo info = request.requestState;
        if (e instanceof SocketTimeoutException) {
            HttpHelper.reportEvent(2, request.host, info.traceInfo, request.path, e.getMessage());
        } else {
            HttpHelper.reportEvent(999, info.traceInfo, e.toString(), request.host, request.path, e);
        }
        info.flags |= 2;
        HttpHelper.finishRequest(info);
    }

    @Override
    public void onResponse(Call call, Response response) {
        request.handleResponse(response);
    }
}
