/*
 * Probes a URL for its size on a worker thread and reports back through the application handler.
 * run fetches the length, then posts a ContentLengthCallback that reads this task's url, view and
 * rangeUnsupported, so the flag is settled before the post.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.app.IreaderApplication;

import java.net.HttpURLConnection;
import java.net.URL;

class ContentLengthTask extends Thread {
    
    final AbsDownloadWebView view;
    final String url;
    
    /**
     * Stays true unless a response with code 206 is read. Failures leave it true.
     */
    boolean rangeUnsupported = true;
    
    ContentLengthTask(AbsDownloadWebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        int fetchContentLength = fetchContentLength(this.url);
        IreaderApplication.getInstance().getHandler().post(new ContentLengthCallback(this, fetchContentLength));
    }
    
    /**
     * Sends a "bytes=0-" range request with a 5-second connect timeout; a 206 reply clears
     * rangeUnsupported. Any exception is swallowed and leaves 0, and an unknown length of -1 is
     * clamped to 0.
     */
    public int fetchContentLength(String url) {
        HttpURLConnection connection = null;
        int contentLength = 0;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5 * 1000);
            // 请求部分内容时，确认服务器是否支持部分请求
            connection.addRequestProperty("Range", "bytes=" + 0 + "-");
            contentLength = connection.getContentLength();
            // 返回码PARTIAL_CONTENT意味着服务器只返回部分内容
            rangeUnsupported = connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                connection.disconnect();
            } catch (Exception e) {
            }
        }
        return Math.max(0, contentLength);
    }
}
