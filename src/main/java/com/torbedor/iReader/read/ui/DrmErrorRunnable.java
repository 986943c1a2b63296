/*
 * Posted by DrmResultCallback on DRM failure; it passes a null result to checkTimeStamp and
 * ignores the value that call returns.
 */
package com.torbedor.iReader.read.ui;

// DRM 失败后把错误信息（最多 500 个字符）交给 Fragment 处理。
class DrmErrorRunnable implements Runnable {
    private final DrmResultCallback callback;
    private final String error;

    DrmErrorRunnable(DrmResultCallback callback, String error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        // For example, a 700-character error keeps only its first 500 characters after "onError=",
        // while a 500-character error is kept whole.
        callback.fragment.checkTimeStamp(null,
                "onError=" + ((error.length() > 500) ? error.substring(0, 500) : error));
    }
}
