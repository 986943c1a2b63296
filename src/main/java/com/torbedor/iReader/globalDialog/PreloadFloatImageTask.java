/*
 * Runnable that asks VolleyLoader to fetch url into the target cache path as an ARGB_8888 bitmap.
 * A FloatImageListener built with this task handles the result.
 */
package com.torbedor.iReader.globalDialog;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VolleyLoader;

class PreloadFloatImageTask implements Runnable {
    final String url;
    final String target;
    final GlobalDialogMgr owner;

    PreloadFloatImageTask(GlobalDialogMgr owner, String url, String target) {
        this.owner = owner;
        this.url = url;
        this.target = target;
    }

    @Override
    public void run() {
        VolleyLoader.getInstance().get(url, target, new FloatImageListener(this), Bitmap.Config.ARGB_8888);
    }
}
