/*
 * Runnable that asks VolleyLoader to fetch url into the target cache path as an ARGB_8888 bitmap.
 * A DialogImageListener built with this task handles the result.
 */
package com.torbedor.iReader.globalDialog;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VolleyLoader;

class PreloadDialogImageTask implements Runnable {
    final String url;
    final String target;
    final GlobalDialogMgr owner;

    PreloadDialogImageTask(GlobalDialogMgr owner, String url, String target) {
        this.owner = owner;
        this.url = url;
        this.target = target;
    }

    @Override
    public void run() {
        VolleyLoader.getInstance().get(url, target, new DialogImageListener(this), Bitmap.Config.ARGB_8888);
    }
}
