package com.torbedor.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * Host addresses from the DNS configuration; hosts not in it are resolved by the system.
 */
public class DnsCache implements Dns {
    private static volatile Map<String, List<InetAddress>> dnsMap = new ConcurrentHashMap<String, List<InetAddress>>();

    public static void setDnsMap(ConcurrentHashMap<String, List<InetAddress>> map) {
        if (map != null) {
            dnsMap = map;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = dnsMap.get(hostname);
        if (addresses != null && !addresses.isEmpty()) {
            return addresses;
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
