package com.torbedor.net;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import netmonitor.NetworkErrorUploader;
import okhttp3.OkHttpClient;

/**
 * Shared OkHttp client, request log and error reports of the HttpRequest family.
 */
final class HttpHelper {
    private static final String TAG = "HTTP";
    private static final AtomicInteger liveRequests = new AtomicInteger();
    private static OkHttpClient sharedClient;

    private HttpHelper() {
    }

    static void register(int requestKey) {
        log(requestKey, false, "register, live=" + liveRequests.incrementAndGet());
    }

    static void finishRequest(RequestInfo info) {
        liveRequests.decrementAndGet();
        log(info.id, (info.flags & 2) != 0, "finish " + info.originalUrl + " status=" + info.statusCode
                + " length=" + info.contentLength + " time=" + (System.currentTimeMillis() - info.startTime) + "ms");
    }

    static void log(long id, boolean error, String msg) {
        if (error) {
            LOG.E(TAG, "[" + id + "] " + msg);
        } else {
            LOG.I(TAG, "[" + id + "] " + msg);
        }
    }

    static boolean isTrustedHost(String host) {
        return host != null && URL.isIreaderHost("http://" + host + "/");
    }

    static synchronized OkHttpClient getClient(RequestInfo info) {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .hostnameVerifier(new TrustAllHostnameVerifier())
                    .dns(new DnsCache())
                    .build();
        }
        if (info == null || info.interceptor == null) {
            return sharedClient;
        }
        // The per-request client shares the pool and dispatcher of the shared one.
        OkHttpClient.Builder builder = sharedClient.newBuilder().addInterceptor(info.interceptor)
                .followRedirects(info.followRedirects).followSslRedirects(info.followRedirects);
        if (info.stats != null) {
            builder.eventListener(new StatsCollector(info.stats));
        }
        return builder.build();
    }

    /**
     * Sends an error report to NetworkErrorUploader. The argument order depends on the type:
     * 2 (timeout): host, trace, path, message; 4 (status): code, path, trace, host;
     * 999 (exception): trace, message, host, path, throwable.
     */
    static void reportEvent(int type, Object... args) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", type);
            switch (type) {
                case 2:
                    jo.put("host", args[0]);
                    jo.put("trace", args[1]);
                    jo.put("api", args[2]);
                    jo.put("more", args[3]);
                    break;
                case 4:
                    jo.put("code", args[0]);
                    jo.put("api", args[1]);
                    jo.put("trace", args[2]);
                    jo.put("host", args[3]);
                    break;
                default:
                    jo.put("trace", args[0]);
                    jo.put("more", args[1]);
                    jo.put("host", args[2]);
                    jo.put("api", args[3]);
                    break;
            }
            NetworkErrorUploader.getInstance().reportHttpError(jo.toString());
        } catch (Throwable e) {
            LOG.e(e);
        }
    }
}
