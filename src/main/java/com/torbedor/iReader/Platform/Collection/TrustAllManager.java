/*
 * X509TrustManager that hands every client check, server check and accepted-issuer query to the
 * platform's default trust manager, so certificates are judged against the system trust store. The
 * constructor takes the first manager from the default TrustManagerFactory initialized with a null
 * KeyStore, which selects that default store.
 */
package com.torbedor.iReader.Platform.Collection;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final HttpPoster.TrustAllSocketFactory factory;
    // 系统默认的证书校验
    private final X509TrustManager systemManager;

    TrustAllManager(HttpPoster.TrustAllSocketFactory tpf) throws NoSuchAlgorithmException, KeyStoreException {
        factory = tpf;
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        systemManager = (X509TrustManager) tmf.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A chain the system store rejects throws CertificateException here, which aborts the TLS
        // handshake for HttpPoster's sockets.
        systemManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemManager.getAcceptedIssuers();
    }
}
