/*
 * Image callback for preloaded float images. When a response carries a bitmap, it posts
 * MSG_CHECK_DIALOG to the app. Errors are ignored.
 */
package com.torbedor.iReader.globalDialog;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;

class FloatImageListener implements ImageListener {
    final PreloadFloatImageTask preloadTask;

    FloatImageListener(PreloadFloatImageTask preloadTask) {
        this.preloadTask = preloadTask;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // isImmediate is not used, and a response without a bitmap sends nothing, so only a loaded
        // image starts the check.
        if (response.getBitmap() != null) {
            APP.sendEmptyMessage(MSG.MSG_CHECK_DIALOG);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }
}
