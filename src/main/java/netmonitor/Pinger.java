package netmonitor;

import com.torbedor.iReader.tools.NetworkInfoUtil;

/**
 * Pings a host a fixed number of times and gives the output as text.
 */
class Pinger {
    private final int count;

    Pinger(int count) {
        this.count = count;
    }

    String ping(String host) {
        StringBuffer out = new StringBuffer();
        NetworkInfoUtil.ping(host, count, out);
        return out.toString();
    }
}
