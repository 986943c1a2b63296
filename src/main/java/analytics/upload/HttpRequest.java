/*
 * Sends a single GET or POST over HttpURLConnection. The constructor fixes the method, and
 * setParams, setBody and setUseGzip must be called before execute. execute rewrites the URL, maps
 * its host through DnsManager, opens a connection with 5-second timeouts and writes any POST body.
 * It returns the status code together with the body of a 200 response.
 */
package analytics.upload;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.repair.NetworkResponse;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.UrlRewriter;
import dns.DnsManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {

    /**
     * Used for both the connect timeout and the read timeout.
     */
    public static final int TIMEOUT_MS = 5000;

    // GET请求
    public static final int METHOD_GET = 0;
    // POST请求
    public static final int METHOD_POST = 1;

    /** Default encoding for POST or PUT parameters. See {@link #encodeParams(Map, String)} */
    public static final String ENCODING = "UTF-8";

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * When non-empty, these are form-encoded and sent instead of body.
     */
    private ArrayMap<String, String> params;
    /**
     * Raw POST payload, used only when params is null or empty. It is written exactly as given, so
     * a caller that enables gzip must pass already-compressed bytes.
     */
    private byte[] body;
    private int method = METHOD_GET;
    private boolean useGzip = false;


    /**
     * 实例化网络请求类
     *
     * @param method 请求方式
     */
    public HttpRequest(int method) {
        this.method = method;
    }


    /**
     * 执行网络请求
     */
    public NetworkResponse execute(String urlString) throws IOException {
    	// The URL is rewritten before host mapping, so DnsManager sees the rewritten address.
    	urlString = UrlRewriter.rewrite(urlString);
        URL url = new URL(DnsManager.getInstance().mapHost(urlString));
        HttpURLConnection connection = openConnection(url);
        configureConnection(connection, method);
        // For a POST, the body has already been written in configureConnection by this point. This
        // call sends the request and waits for the status.
        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        // Only a 200 carries the body that the caller reads; for an error status getInputStream
        // throws, so the status alone is handed back and the caller's non-200 branch runs.
        byte[] rawData = responseCode == HttpURLConnection.HTTP_OK ? readResponse(connection) : null;
        NetworkResponse networkResponse = new NetworkResponse(responseCode, rawData);
        connection.disconnect();
        return networkResponse;
    }


    /**
     * 设置网络请求参数
     *
     * @param params 请求参数
     */
    public void setParams(ArrayMap<String, String> params) {
        this.params = params;
    }


    /**
     * 设置请求消息体
     *
     * @param body 请求消息体
     */
    public void setBody(byte[] body) {
        this.body = body;
    }


    /**
     * 设置请求消息体是否是gzip压缩
     */
    public void setUseGzip(boolean use) {
        this.useGzip = use;
    }

    /**
     * 打开连接
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // Caching is disabled so that every call reaches the server.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }


    /**
     * 设置网络连接
     */
    private void configureConnection(HttpURLConnection connection, int method) throws IOException {
        // Any method value other than METHOD_GET or METHOD_POST throws before anything is sent.
        switch (method) {
            case METHOD_GET:
                connection.setRequestMethod("GET");
                break;
            case METHOD_POST:
                byte[] postBody = getRequestBody();
                // With no params and no body, nothing is written, and the connection keeps
                // HttpURLConnection's default request method, GET.
                if (postBody != null) {
                    // Prepare output. There is no need to set Content-Length explicitly,
                    // since this is handled by HttpURLConnection using the size of the prepared
                    // output stream.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.addRequestProperty(HEADER_CONTENT_TYPE, getContentType());
                    if (useGzip) {
                        // Only labels the payload as gzip; this class does no compression itself.
                        connection.addRequestProperty("content-encoding", "gzip");
                    }
                    // Opening the output stream connects. Closing it finishes the body before
                    // execute asks for the response code.
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(postBody);
                    out.close();
                }
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }


    /**
     * 读取网络返回值
     */
    private byte[] readResponse(HttpURLConnection connection) throws IOException {
        // Reads the whole response into memory in 1 KB chunks. Both streams are closed in finally
        // even if reading throws.
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            in = connection.getInputStream();
            if (in == null) {
                throw new IOException("Could not retrieve inputStream from HttpUrlConnection.");
            }
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            Util.close(in);
            Util.close(out);
        }
    }


    /**
     * 获取Post请求的消息体
     */
    private byte[] getRequestBody() throws UnsupportedEncodingException {
        // Non-empty params take priority, so setting both params and body sends only the encoded
        // params. Returns null when neither is set.
        if (params != null && params.size() > 0) {
            return encodeParams(params, ENCODING);
        } else if (body != null) {
            return body;
        }
        return null;
    }


    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) throws UnsupportedEncodingException {
        // Produces k1=v1&k2=v2 in map order, with keys and values URL-encoded in UTF-8. For
        // example, {q:"a b", n:"1"} becomes "q=a+b&n=1".
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
        }
        return encodedParams.toString().getBytes(paramsEncoding);
    }


    /**
     * 获取请求类型
     */
    private String getContentType() {
        // Matches encodeParams, which always produces form-encoded UTF-8 text.
        return "application/x-www-form-urlencoded; charset=" + ENCODING;
    }

}
