package com.torbedor.iReader.fileDownload.apk;

/**
 * Starts the apk downloads that a channel message (id 28) announces; the message carries the
 * same entries as the auto-download configuration, one object or an array of them.
 */
public final class ApkDownloadManager {
    private ApkDownloadManager() {
    }

    public static void startDownload(String json) {
        if (json == null) {
            return;
        }
        String text = json.trim();
        ApkAutoDownloader.parseAutoDownloadConfig(text.startsWith("[") ? text : "[" + text + "]");
    }
}
