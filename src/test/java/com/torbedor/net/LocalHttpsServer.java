package com.torbedor.net;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import netconfig.ConfigParser;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.MockWebServer;
import server.ContentServer;

/**
 * Test helper: the app's HTTPS server (its fixed host) on this machine. A MockWebServer on
 * 127.0.0.1:443 with a certificate for the host, which the phone's trust store (the JDK's, so the
 * test runs with @ConscryptMode(OFF)) holds; the app's DNS configuration (DnsCache) names
 * 127.0.0.1 for the host. content() starts the content server stand-in (stubs/server) instead.
 */
public final class LocalHttpsServer {
    public static final String HOST = "ir.torbedor.com";
    /** The app's hosts (app/URL.java), all answered by the content server. */
    private static final String[] HOSTS = {HOST, "tlog.ireader.com", "push.torbedor.com", "log.ireader.com",
            "sys.torbedor.com", "ah2.torbedor.com"};
    private static ContentServer content;
    // made once: the app's shared client keeps the trust it was built with
    private static KeyStore serverKeys;

    private LocalHttpsServer() {
    }

    /** Call before the application starts (@BeforeClass). */
    public static synchronized void trust() throws Exception {
        if (serverKeys != null) {
            return;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X509V3CertificateGenerator cert = new X509V3CertificateGenerator();
        X509Principal name = new X509Principal("CN=" + HOST);
        cert.setSerialNumber(BigInteger.ONE);
        cert.setIssuerDN(name);
        cert.setSubjectDN(name);
        cert.setNotBefore(new Date(System.currentTimeMillis() - 86_400_000L));
        cert.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L));
        cert.setPublicKey(pair.getPublic());
        GeneralName[] names = new GeneralName[HOSTS.length];
        for (int i = 0; i < HOSTS.length; i++) {
            names[i] = new GeneralName(GeneralName.dNSName, HOSTS[i]);
        }
        cert.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(names));
        cert.setSignatureAlgorithm("SHA256WITHRSA");
        X509Certificate certificate = cert.generate(pair.getPrivate());

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("server", pair.getPrivate(), new char[0], new X509Certificate[] {certificate});
        KeyStore trusted = KeyStore.getInstance("JKS");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", certificate);
        File store = File.createTempFile("trusted", ".jks");
        store.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(store)) {
            trusted.store(out, "trusted".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        System.setProperty("javax.net.ssl.trustStorePassword", "trusted");
        // the phone's default host name check (Android's is OkHttp's); the JDK's refuses every host
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        serverKeys = keys;
    }

    private static SSLContext tls() throws Exception {
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(serverKeys, new char[0]);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        return context;
    }

    /**
     * The content server, started once (trusted keys, a new folder of files) as the start does; tests
     * call it in @BeforeClass. The app's DNS map is the one the start stores as the app's dns_config
     * preference, read by the app's own ConfigParser.
     */
    public static ContentServer content() throws Exception {
        ContentServer server = serve();
        DnsCache.setDnsMap(ConfigParser.parse(new JSONObject(dnsConfig()), false));
        return server;
    }

    /** The content server, started once; the start points the app at it through dnsConfig(). */
    public static synchronized ContentServer serve() throws Exception {
        if (content == null) {
            trust();
            content = ContentServer.start(Files.createTempDirectory("server-files").toFile(), tls());
        }
        return content;
    }

    /** The app's dns_config preference (see APP.initDnsConfig) naming this machine for each host. */
    public static String dnsConfig() throws Exception {
        JSONArray value = new JSONArray();
        for (String host : HOSTS) {
            value.put(new JSONObject().put("domain", host).put("ips", new JSONArray().put("127.0.0.1")));
        }
        return new JSONObject().put("value", value.toString()).toString();
    }

    public static MockWebServer start() throws Exception {
        MockWebServer server = new MockWebServer();
        server.useHttps(tls().getSocketFactory(), false);
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        ConcurrentHashMap<String, List<InetAddress>> dns = new ConcurrentHashMap<>();
        dns.put(HOST, Collections.singletonList(InetAddress.getByName("127.0.0.1")));
        DnsCache.setDnsMap(dns);
        return server;
    }

    public static void stop(MockWebServer server) throws Exception {
        DnsCache.setDnsMap(new ConcurrentHashMap<String, List<InetAddress>>());
        server.shutdown();
    }
}
