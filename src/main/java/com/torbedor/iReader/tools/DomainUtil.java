package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.URL;

import dns.DnsManager;

public class DomainUtil {

    /** host[:port] that requests to the main server go to after DNS mapping. */
    public static String getMirrorDomain() {
        DnsManager dns = DnsManager.getInstance();
        return dns.getHostPort(dns.mapHost(URL.URL_BASE_PHP));
    }
}
