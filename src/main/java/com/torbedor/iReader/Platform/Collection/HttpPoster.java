/*
 * Posts a binary frame to an HTTP endpoint with Apache HttpClient. Callers first add form pairs
 * with addParam and may call setExtraParams, then call postStatus or postForResponse. Each post
 * builds a fresh client and turns the stored pairs, the topic and an MD5 hex digest of the message
 * into a query-style header string. That header is sent as a length-prefixed block followed by the
 * length-prefixed message. postStatus returns only the status code, while postForResponse rewrites
 * the URL first, returns the body on 200 and reports failures for the pflog endpoint.
 */
package com.torbedor.iReader.Platform.Collection;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.UrlRewriter;

import netmonitor.NetworkErrorUploader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpPoster {
    /**
     * Milliseconds allowed to open a connection; SO_TIMEOUT is the 20-second limit on waiting for
     * data once connected.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int SO_TIMEOUT = 20000;

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private static final String TOPIC_PARAM = "topic";
    private static final String MESSAGE_MD5_PARAM = "messageMD5";
    /**
     * buildBody appends this raw after the stored pairs when it is non-empty; unlike addParam,
     * nothing checks it for '=' or '&'.
     */
    private String extraParams = null;

    /**
     * Pairs persist across posts on this instance and are cleared only when postStatus fails.
     */
    private ArrayMap<String, String> formParams = new ArrayMap<String, String>();

    public HttpPoster() {
    }

    /**
     * Throws IOException when indexOf finds '=' or '&' past the first character of the key or
     * value, because buildBody joins pairs with those characters unescaped. A null key or value
     * throws NullPointerException, and a repeated key replaces the earlier value.
     */
    public void addParam(String key, String value) throws IOException {
        if (key.indexOf("=") > 0 || key.indexOf("&") > 0 || value.indexOf("=") > 0 || value.indexOf("&") > 0) {
            throw new IOException("The parameter can not has '=' or '&'");
        }
        formParams.put(key, value);
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Returns only the status code and never reads the body; unlike postForResponse, the URL is
     * not passed through UrlRewriter.
     */
    public int postStatus(String topic, String url, final byte[] message) throws Exception {
        try {
            HttpClient httpClient = createHttpClient();
            HttpUriRequest post = new HttpPost(url);
            byte[] res = buildBody(topic, message);
            post.setHeader("Content-Type", FORM_CONTENT_TYPE);
            ByteArrayEntity entity = new ByteArrayEntity(res);
            ((HttpPost) post).setEntity(entity);
            return httpClient.execute(post).getStatusLine().getStatusCode();
        } catch (Throwable t) {
            t.printStackTrace();
            clearParams();
        }
        return 0;
    }

    public String postForResponse(String topic, String url, final byte[] message) throws Exception {
        try {
            // The rewritten URL is used both for the request and for the pflog checks below.
            url = UrlRewriter.rewrite(url);
            HttpClient httpClient = createHttpClient();
            HttpUriRequest post = new HttpPost(url);
            byte[] res = buildBody(topic, message);
            post.setHeader("Content-Type", FORM_CONTENT_TYPE);
            ByteArrayEntity entity = new ByteArrayEntity(res);
            ((HttpPost) post).setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            int code = response.getStatusLine().getStatusCode();
            // Only exactly 200 returns a body. Any other status returns null, and for URLs
            // containing the pflog path the code is also sent to NetworkErrorUploader.
            if (code == 200) {
                return readResponseBody(response);
            }
            if (!StringUtil.isBlank(url) && url.contains("log_agent/pflog?user_id=")) {
                NetworkErrorUploader.getInstance().reportNetError(url, null, code);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!StringUtil.isBlank(url) && url.contains("log_agent/pflog?user_id=")) {
                NetworkErrorUploader.getInstance().reportNetError(url, e, 0);
            }
        }
        return null;
    }

    private HttpClient createHttpClient() {
        try {
            // Loading with a null stream creates an empty KeyStore. It only feeds the
            // SSLSocketFactory superclass, since TrustAllSocketFactory makes its sockets from its
            // own TLS context.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            // Plain HTTP goes to port 80 and HTTPS to 443 through the factory above; no other
            // scheme is registered.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            // The timeouts are set after the connection manager is built. They still reach the
            // client, because this same params object is passed to DefaultHttpClient below.
            HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any failure while building the TLS setup falls back to a default client that has
            // neither the custom socket factory nor these timeouts.
            return new DefaultHttpClient();
        }
    }

    /**
     * SSLSocketFactory whose sockets come from a separate TLS SSLContext initialized with a
     * TrustAllManager. It overrides both createSocket forms, so these sockets do not use the
     * superclass's own context.
     */
    static class TrustAllSocketFactory extends SSLSocketFactory {
        /**
         * The field initializer runs before the constructor body; getInstance can throw
         * NoSuchAlgorithmException, which the constructor declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            TrustManager tm = new TrustAllManager(this);

            sslContext.init(null, new TrustManager[] {tm}, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    private void clearParams() {
        formParams.clear();
    }

    /**
     * Example: pairs {uid=7}, extraParams "ver=2" and topic "t" give
     * "uid=7&ver=2&topic=t&messageMD5=" followed by 32 hex digits. The topic and the values are
     * appended without URL encoding.
     */
    private byte[] buildBody(String topic, byte[] message) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String key : formParams.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(formParams.get(key));
            sb.append("&");
        }
        if (!StringUtil.isEmpty(extraParams)) {
            sb.append(extraParams);
            sb.append("&");
        }
        sb.append(TOPIC_PARAM).append("=").append(topic).append("&").append(MESSAGE_MD5_PARAM).append("=");
        sb.append(md5Hex(message));
        return encodeFrame(sb.toString(), message);
    }

    /**
     * Produces 32 lowercase hex characters, two for each of the 16 digest bytes; throws
     * IOException when MD5 is unavailable.
     */
    private java.lang.String md5Hex(byte[] message) throws IOException {

        byte b[] = null;
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(message);
            b = md.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException("Can't find algorithm of MD5!");
        }
        java.lang.StringBuffer sb = new java.lang.StringBuffer();

        for (byte element : b) {
            sb.append(hexPad(element, 2));
        }
        return sb.toString();
    }

    /**
     * Masking with 0xFF maps a negative byte into 0..255 before formatting, so byte -1 gives "ff"
     * and byte 10 gives "a", which is padded to "0a".
     */
    private String hexPad(byte message, int length) {
        String str = java.lang.Integer.toHexString(message & 0xFF);
        if (str.length() < length) {
            for (int i = 0; i < (length - str.length()); i++) {
                str = "0" + str;
            }
        }
        return str;
    }

    /**
     * Layout: a 4-byte length of the header bytes, the header bytes, a 4-byte length of the
     * message, then the message. A 30-byte header and a 100-byte message give 4+30+4+100 = 138
     * bytes. getBytes uses the platform default charset.
     */
    private byte[] encodeFrame(String params, byte[] message) throws IOException {
        byte[] arrParams = params.getBytes();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(intToBytes(arrParams.length));
        stream.write(arrParams);
        stream.write(intToBytes(message.length));
        stream.write(message);
        return stream.toByteArray();
    }

    /**
     * Big-endian, most significant byte first, so 258 (0x00000102) becomes {0, 0, 1, 2}.
     */
    public static byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        result[3] = (byte) (value >>> 0);
        result[2] = (byte) (value >>> 8);
        result[1] = (byte) (value >>> 16);
        result[0] = (byte) (value >>> 24);
        return result;
    }

    /**
     * Decompresses when Content-Encoding contains gzip in any letter case, and reads 512-byte
     * chunks until read returns -1. The bytes are decoded with the platform default charset. The
     * stream is closed in finally and close errors are ignored.
     */
    private String readResponseBody(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        InputStream is = null;
        try {
            is = entity.getContent();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Header header = response.getFirstHeader("Content-Encoding");
            if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
                is = new GZIPInputStream(is);
            }
            byte[] buffer = new byte[512];
            while (true) {
                int len = is.read(buffer);
                if (len == -1)
                    break;
                baos.write(buffer, 0, len);
            }
            return new String(baos.toByteArray());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs eleven iterations, i from 1 to 11, each on the current time plus i, and picks the
     * branch by the remainder mod 3. Remainder 1 appends temp % 26 + 65, an uppercase letter
     * 'A'..'Z', and remainder 2 appends a lowercase letter counted from 97, 'a'.
     */
    static String randomId() {
        long temp;
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < 12; i++) {
            temp = System.currentTimeMillis() + i;
            if ((temp % 3) == 0) {
                sb.append((char) temp % 9);
                continue;
            } else if ((temp % 3) == 1) {
                sb.append((char) (temp % 26 + 65));
                continue;
            } else {
                sb.append((char) (temp % 26 + 97));
            }
        }
        return (sb.toString());
    }
}
