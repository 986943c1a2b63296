package com.torbedor.aac.net;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.MD5;

import java.io.File;

/**
 * Where streamed audio is cached: one file per url, named by the url's hash, marked by whether
 * it was fetched with a token. Audio fetched without a token belongs to no account, so an account
 * change clears it.
 */
public class AacCache {
    private static final String WITH_TOKEN = ".t";
    private static final String NO_TOKEN = ".n";
    private static final AacCache sInstance = new AacCache();

    public static AacCache instance() {
        return sInstance;
    }

    public File getCacheDir() {
        File dir = new File(PATH.getCacheDir() + "aac/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File get(String url, byte[] key) {
        String mark = key == null || key.length == 0 ? NO_TOKEN : WITH_TOKEN;
        return new File(getCacheDir(), MD5.getMD5(url) + mark);
    }

    public void clearNoToken() {
        File[] files = getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(NO_TOKEN) || name.endsWith(NO_TOKEN + ".info")) {
                file.delete();
            }
        }
    }
}
