/*
 * Posted by DrmResultCallback on DRM success; it reaches the fragment through that callback's
 * field and labels the check with "onComplete".
 */
package com.torbedor.iReader.read.ui;

// DRM 完成后调用 checkTimeStamp，并保存其结果。
class DrmCompleteRunnable implements Runnable {
    private final DrmResultCallback callback;
    private final String result;

    DrmCompleteRunnable(DrmResultCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.fragment.isNightTemp = callback.fragment.checkTimeStamp(result, "onComplete");
    }
}
