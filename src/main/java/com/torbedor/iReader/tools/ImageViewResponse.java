package com.torbedor.iReader.tools;

import android.graphics.Bitmap;

import com.torbedor.iReader.batch.ui.view.CoverView;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Puts a loaded cover into its view, unless the view was given another cover meanwhile (its tag
 * holds the cache key of the cover it waits for).
 */
class ImageViewResponse implements PluginRely.IPluginVolleyLoaderListener {

    private final CoverView mCover;
    private final Object mTag;

    ImageViewResponse(CoverView cover) {
        mCover = cover;
        mTag = cover.getTag();
    }

    @Override
    public void onFail(Object... args) {
        if (isCurrent()) {
            mCover.clearCover();
        }
    }

    @Override
    public void onSuccess(Bitmap bitmap, Object... args) {
        if (isCurrent() && bitmap != null && !bitmap.isRecycled()) {
            mCover.applyCover(bitmap, true);
        }
    }

    private boolean isCurrent() {
        return mTag != null && mTag.equals(mCover.getTag());
    }
}
