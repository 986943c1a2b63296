package com.torbedor.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fills a RequestStats from OkHttp's call events.
 */
class StatsCollector extends okhttp3.EventListener {
    private final RequestStats stats;
    private long callStart;
    private long connectStart;
    private long tlsStart;
    private long requestStart;
    private long responseStart;

    StatsCollector(RequestStats stats) {
        this.stats = stats;
    }

    @Override
    public void callStart(Call call) {
        callStart = System.currentTimeMillis();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        connectStart = System.currentTimeMillis();
        stats.socketReused = false;
        if (address.getAddress() != null) {
            stats.serverIp = address.getAddress().getHostAddress();
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        tlsStart = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        stats.tlsLatency = System.currentTimeMillis() - tlsStart;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        stats.connectLatency = System.currentTimeMillis() - connectStart;
        stats.protocol = String.valueOf(protocol);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        stats.protocol = String.valueOf(connection.protocol());
        if (stats.serverIp == null) {
            stats.serverIp = connection.route().socketAddress().getAddress().getHostAddress();
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        requestStart = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        stats.requestLatency = System.currentTimeMillis() - requestStart;
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseStart = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        stats.responseLatency = System.currentTimeMillis() - responseStart;
    }

    @Override
    public void callEnd(Call call) {
        stats.totalLatency = System.currentTimeMillis() - callStart;
    }

    @Override
    public void callFailed(Call call, IOException e) {
        stats.totalLatency = System.currentTimeMillis() - callStart;
        stats.errName = e.getClass().getSimpleName();
        stats.errDetail = e.getMessage();
    }
}
