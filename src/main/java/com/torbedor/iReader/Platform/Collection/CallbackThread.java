/*
 * Runs FileUploadCache.flush on its own thread, which the constructor starts at once; a null cache
 * makes the thread end without work.
 */
package com.torbedor.iReader.Platform.Collection;

/**
 * 在独立线程中执行缓存的flush
 */
public class CallbackThread extends Thread {
    private FileUploadCache callback;

    public CallbackThread(FileUploadCache c) {
        callback = c;
        start();
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.flush();
        }
    }
}
