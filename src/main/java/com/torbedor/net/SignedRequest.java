/*
 * A deprecated request type built on BaseRequest that plugs in its own helpers: a network-type
 * provider, a header logger and URL rewriting through UrlRewriter. The caller's listener is not
 * registered directly. It is wrapped in a ListenerProxy that the base class holds, so every event
 * passes through the proxy before it reaches the caller. request records the cache flag and hands
 * the URL and data to the base sendRequest.
 */
package com.torbedor.net;

import com.torbedor.iReader.account.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版网络请求, 已废弃.
 */
@Deprecated
public final class SignedRequest extends BaseRequest {
    private boolean cacheEnabled = false;
    private ListenerProxy listener = new ListenerProxy();
    private CacheStore config;

    public SignedRequest(EventListener listener) {
        super(listener);
        this.listener.setDelegate(listener);
        // The proxy is registered with the base class in place of the caller's listener. The base
        // therefore only ever sees the proxy, and events reach the caller through its delegate.
        super.setEventListener(this.listener);
    }

    // 提供当前网络类型
    @Override
    protected NetworkTypeProvider createIdProvider() {
        return new DeviceIdProvider(this);
    }

    // 将请求中的headers输出到日志
    @Override
    protected HeaderCallback createLogSink() {
        return new RequestLogger(this);
    }

    public void request(String url, HashMap<String, String> rawData, boolean fromCache, int skipCode) {
        cacheEnabled = fromCache;
        // Only url and rawData reach the base class. The fromCache value is stored in cacheEnabled
        // before sending.
        super.sendRequest(url, rawData);
    }

    private String joinParams(Map<String, String> params) {
        if (params == null || params.size() <= 0) return "";
        StringBuilder builder = new StringBuilder();
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * 调整请求的url, 去掉原有的账户参数并追加当前账户参数.
     */
    private String appendAccountToUrl(String url) {
        StringBuilder modifiedUrl = new StringBuilder();
        try {
            int index = url.indexOf("?");
            int length = url.length();

            modifiedUrl.append(url.substring(0, index)).append("?");

            // 复制参数部分, 跳过账户相关参数
            if (index > 0) {
                String[] kvPairs = url.substring(index + 1, length).split("&");
                for (String kv : kvPairs) {
                    if (!(kv.startsWith("usr") || kv.startsWith("rgt")
                            || kv.startsWith("zysid") || kv.startsWith("zyeid")
                            || kv.startsWith("p1=") || kv.startsWith("p3=") || kv.startsWith("p21=")))
                        modifiedUrl.append(kv).append("&");
                }
            }
            // 追加账户参数.
            modifiedUrl.append(Account.getInstance().getAuthQuery());
        } catch (Exception e) {
            modifiedUrl.setLength(0);
            modifiedUrl.append(url);
        }
        return modifiedUrl.toString();
    }

    @Override
    protected String encodeUrl(String url) {
        // URL encoding is handed entirely to UrlRewriter.rewrite, and its result is returned as
        // is.
        return UrlRewriter.rewrite(url);
    }

    class ListenerProxy implements EventListener {
        EventListener delegate;

        public void setDelegate(EventListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onEvent(int status, Object params) {
            // An event that arrives while no delegate is set is dropped instead of throwing.
            if (delegate == null) return;
            delegate.onEvent(status, params);
        }
    }
}
