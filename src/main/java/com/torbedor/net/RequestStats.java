package com.torbedor.net;

/**
 * Timings of one request in ms, read by the force-test report.
 */
public class RequestStats {
    public String protocol;
    public String serverIp;
    public long connectLatency;
    public long tlsLatency;
    public long requestLatency;
    public long responseLatency;
    public long totalLatency;
    public boolean socketReused = true;
    public String errName;
    public String errDetail;
}
