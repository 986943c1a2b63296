package com.torbedor.iReader.module.idriver.net;

import com.torbedor.iReader.module.idriver.IBinder;

import java.util.Map;

public interface INetBinder extends IBinder {
    int getUrlString(String url, byte[] headers, int cacheStrategy, IHttpListener listener);

    int getUrlString(String url, Map headers, IHttpListener listener);

    int getUrlByteArray(String url, byte[] headers, IHttpListener listener);

    int getUrlFile(String url, String filePath, IHttpListener listener);

    int onPost(String url, Map<String, String> param, IHttpListener listener);

    void cancelHttpChannel(int reqId);

    void addSignParam(Map<String, String> map);

    String appendURLParamNoSign(String url);

    String getPhpBaseUrl();
}
