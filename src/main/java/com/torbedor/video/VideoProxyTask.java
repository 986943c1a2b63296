package com.torbedor.video;

import com.torbedor.net.NetworkTypeProvider;

/**
 * What the video proxy server is started with to relay a remote video: it tells the server the
 * current network type (-1 none), so the relay stops asking the remote side while offline.
 */
public class VideoProxyTask {
    private final NetworkTypeProvider netTypeProvider;

    public VideoProxyTask(NetworkTypeProvider provider) {
        netTypeProvider = provider;
    }

    public int getNetType() {
        return netTypeProvider == null ? -1 : netTypeProvider.getNetType();
    }

    public boolean isNetAvailable() {
        return getNetType() != -1;
    }
}
