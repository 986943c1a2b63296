package com.torbedor.net;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the HttpRequest download path.
 */
final class FileUtils {
    private FileUtils() {
    }

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    static boolean exists(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    static void delete(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    static void createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        file.createNewFile();
    }

    static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }
}
