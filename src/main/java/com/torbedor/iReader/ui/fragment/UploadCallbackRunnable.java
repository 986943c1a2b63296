/*
 * When run, either calls the stored JavaScript callback in the web fragment or reloads its current
 * URL. With callback "done" and callbackUrl "('a')", the loaded URL is "javascript:done('a')".
 */
package com.torbedor.iReader.ui.fragment;

import android.text.TextUtils;

import com.torbedor.iReader.uploadicon.UploadIconUtil;

class UploadCallbackRunnable implements Runnable {

    final WebFragment fragment;
    final String      callbackUrl;

    UploadCallbackRunnable(WebFragment fragment, String callbackUrl) {
        this.fragment = fragment;
        this.callbackUrl = callbackUrl;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(UploadIconUtil.mUploadCallback)) {
            fragment.loadUrlFinal("javascript:" + UploadIconUtil.mUploadCallback + callbackUrl);
        } else {
            fragment.loadUrlFinal(fragment.currentUrl);
        }
    }
}
