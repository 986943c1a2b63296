package com.torbedor.net;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * The request class the app creates: HttpRequest with the named call forms, the retry and buffer
 * settings and an optional string cache (DiskStringCache, keyed by URL).
 */
public class HttpChannel extends HttpRequest {
    private boolean cacheEnabled;
    private int cacheMode = CachePolicy.NET_ONLY.getValue();
    private HttpCacheListener cacheListener;
    private boolean interceptRedirect;
    // filled while the request runs when setCollectStats(true) was called
    public RequestStats stats;

    public enum CachePolicy {
        // the request types of NetProxy.CacheMode
        NET_ONLY(10),
        CACHE_THEN_NET(11),
        CACHE_ELSE_NET(13);

        private final int value;

        CachePolicy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public HttpChannel() {
        super();
    }

    public HttpChannel(NetworkTypeProvider provider) {
        super(provider);
    }

    public HttpChannel(HttpEventListener listener) {
        super();
        setListener(listener);
    }

    public void setOnHttpEventListener(HttpEventListener listener) {
        setListener(listener);
    }

    public void setOnHttpCacheListener(HttpCacheListener listener) {
        this.cacheListener = listener;
    }

    public void enableCache() {
        this.cacheEnabled = true;
    }

    public void setRetryCount(int count) {
        setMaxRetries(count);
    }

    public void setRecvBufSize(int size) {
        setBufferSize(size);
    }

    public void setHttpEventListener(HttpEventListener listener) {
        setListener(listener);
    }

    public void setCollectStats(boolean collect) {
        stats = collect ? new RequestStats() : null;
        requestState.stats = stats;
    }

    public boolean interceptsRedirect() {
        return interceptRedirect;
    }

    /**
     * GET that does not follow a redirect: a 3xx answer is sent as event 10 with the response
     * headers (lower-case keys), other answers as text.
     */
    public void requestUrl(String url) {
        interceptRedirect = true;
        requestState.followRedirects = false;
        get(url);
    }

    public void startRequest(String url) {
        get(url);
    }

    public void request(String url) {
        get(url);
    }

    public void sendGet(String url) {
        get(url);
    }

    public void fetch(String url) {
        get(url);
    }

    public void fetchData(String url) {
        get(url);
    }

    public void setUrl(String url) {
        get(url);
    }

    public void execute(String url, int cacheMode, int retryCount) {
        getUrlString(url, cacheMode, retryCount);
    }

    public void postData(String url, byte[] body) {
        post(url, body);
    }

    public void getUrlString(String url) {
        if (deliverCached(url)) {
            return;
        }
        watchForCache(url);
        get(url);
    }

    /**
     * cacheMode is a CachePolicy value: with CACHE_THEN_NET or CACHE_ELSE_NET the cache listener
     * is first handed the cached answer; with CACHE_ELSE_NET an answer it accepts is delivered as
     * event 5 and no request is made.
     */
    public void getUrlString(String url, int cacheMode, int retryCount) {
        this.cacheMode = cacheMode;
        setMaxRetries(retryCount);
        if (deliverCached(url)) {
            return;
        }
        watchForCache(url);
        get(url);
    }

    public void postUrlString(String url, byte[] body, int cacheMode, int retryCount) {
        this.cacheMode = cacheMode;
        setMaxRetries(retryCount);
        if (deliverCached(url)) {
            return;
        }
        watchForCache(url);
        post(url, body);
    }

    public void postUrlString(String url, byte[] body) {
        post(url, body);
    }

    public void getUrlStringWithParams(String url, Map<String, String> params) {
        postForm(url, params);
    }

    /**
     * Answers with event 6; with a body the request is a POST.
     */
    public void getUrlByteArray(String url, byte[] body) {
        if (body == null) {
            downloadGet(url);
        } else {
            postDownload(url, body);
        }
    }

    public void getUrlByteArray(String url, int cacheMode, int retryCount) {
        this.cacheMode = cacheMode;
        setMaxRetries(retryCount);
        downloadGet(url);
    }

    public void getUrlFile(String url, String filePath) {
        getToFile(url, filePath);
    }

    /**
     * Appends to the file at filePath, so a Range header added before resumes a download.
     */
    public void download(String url, String filePath) {
        getToFileKeep(url, filePath);
    }

    /**
     * Downloads only when the server copy changed since lastModified (event 9 otherwise).
     */
    public void download(String url, String filePath, String lastModified) {
        getToFileIfModified(url, filePath, lastModified);
    }

    public void close() {
        cancel();
        setListener(null);
    }

    @Override
    void handleResponse(Response response) {
        if (!interceptRedirect || !response.isRedirect()) {
            super.handleResponse(response);
            return;
        }
        try {
            statusCode = response.code();
            requestState.statusCode = statusCode;
            storeHeaders(response.headers());
            if (!isCanceled() && listener != null) {
                listener.onHttpEvent(this, 10, new HashMap<String, String>(responseHeaders));
            }
        } finally {
            Util.closeQuietly(response);
            HttpHelper.finishRequest(requestState);
        }
    }

    private boolean deliverCached(String url) {
        boolean elseNet = cacheMode == CachePolicy.CACHE_ELSE_NET.getValue();
        if (!cacheEnabled || cacheListener == null || !elseNet && cacheMode != CachePolicy.CACHE_THEN_NET.getValue()) {
            return false;
        }
        String cached = new DiskStringCache(url).get();
        if (cached == null || !cacheListener.isCacheAvailable(cached) || !elseNet || listener == null) {
            return false;
        }
        listener.onHttpEvent(this, 5, cached);
        return true;
    }

    private void watchForCache(String url) {
        if (cacheEnabled && listener != null && !(listener instanceof CacheWriter)) {
            listener = new CacheWriter(listener, url);
        }
    }

    /**
     * Stores each text answer in the cache before passing it on.
     */
    static final class CacheWriter implements HttpEventListener {
        private final HttpEventListener target;
        private final String url;

        CacheWriter(HttpEventListener target, String url) {
            this.target = target;
            this.url = url;
        }

        @Override
        public void onHttpEvent(HttpRequest request, int event, Object data) {
            if (event == 5 && data instanceof String) {
                new DiskStringCache(url).put((String) data);
            }
            target.onHttpEvent(request, event, data);
        }
    }
}
