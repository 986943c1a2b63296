/*
 * Forwards HTTP requests, signing helpers and base URL lookups to the network binder in mBinder,
 * and defines CacheMode for choosing a cache strategy. Without a binder, every request method
 * returns 0 and never touches the listener. cancelHttpChannel and addSignParam then do nothing,
 * appendURLParamNoSign returns null, and getPhpBaseUrl returns an empty string.
 */
package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.iReader.module.idriver.net.INetBinder;

import java.util.Map;

public class NetProxy extends Proxy<INetBinder> implements INetBinder {
    @Override
    public int getUrlString(String url, byte[] headers, int cacheStrategy, IHttpListener listener) {
        if (mBinder != null)
            return mBinder.getUrlString(url, headers, cacheStrategy, listener);
        return 0;
    }

    @Override
    public int getUrlString(String url, Map headers, IHttpListener listener) {
        if (mBinder != null) return mBinder.getUrlString(url, headers, listener);
        return 0;
    }

    @Override
    public int getUrlByteArray(String url, byte[] headers, IHttpListener listener) {
        if (mBinder != null) return mBinder.getUrlByteArray(url, headers, listener);
        return 0;
    }

    @Override
    public int getUrlFile(String url, String filePath, IHttpListener listener) {
        if (mBinder != null) return mBinder.getUrlFile(url, filePath, listener);
        return 0;
    }

    @Override
    public int onPost(String url, Map<String, String> param, IHttpListener listener) {
        if (mBinder != null) return mBinder.onPost(url, param, listener);
        return 0;
    }

    @Override
    public void cancelHttpChannel(int reqId) {
        if (mBinder != null) mBinder.cancelHttpChannel(reqId);
    }

    @Override
    public void addSignParam(Map<String, String> map) {
        // The map goes to the binder as given, and with no binder it is left as it was.
        if (mBinder != null) mBinder.addSignParam(map);
    }

    @Override
    public String appendURLParamNoSign(String url) {
        if (mBinder != null) return mBinder.appendURLParamNoSign(url);
        return null;
    }

    @Override
    public String getPhpBaseUrl() {
        return mBinder != null ? mBinder.getPhpBaseUrl() : "";
    }

    @Override
    public String getModuleId() {
        return "net";
    }

    /**
     * 客户端缓存策略
     */
    public enum CacheMode {
        CACHE_THEN_NET,
        CACHE_ELSE_NET,
        CACHE_ONLE,
        NET_ONLY;

        CacheMode() {
        }

        // 转换为请求的缓存类型值
        public int getRequstType() {
            // Maps each mode to its int code: CACHE_ONLE to 1, NET_ONLY to 10, CACHE_THEN_NET to
            // 11 and CACHE_ELSE_NET to 13. Every constant has its own case, and default also
            // yields 11. The codes do not follow ordinal positions, so reordering the constants
            // leaves them unchanged.
            switch (this) {
                case CACHE_ONLE:
                    return 1;
                case NET_ONLY:
                    return 10;
                case CACHE_THEN_NET:
                    return 11;
                case CACHE_ELSE_NET:
                    return 13;
                default:
                    return 11;
            }
        }
    }
}
