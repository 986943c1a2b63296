package com.torbedor.net;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.File;
import java.io.FileOutputStream;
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

import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Test helper: the app's HTTPS server (its fixed host) on this machine. A MockWebServer on
 * 127.0.0.1:443 with a certificate for the host, which the phone's trust store (the JDK's, so the
 * test runs with @ConscryptMode(OFF)) holds; the app's DNS configuration (DnsCache) names
 * 127.0.0.1 for the host.
 */
public final class LocalHttpsServer {
    public static final String HOST = "ir.torbedor.com";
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
        cert.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.dNSName, HOST)));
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

    public static MockWebServer start() throws Exception {
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(serverKeys, new char[0]);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);
        MockWebServer server = new MockWebServer();
        server.useHttps(context.getSocketFactory(), false);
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
