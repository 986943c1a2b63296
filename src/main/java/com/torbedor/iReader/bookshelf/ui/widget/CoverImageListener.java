/*
 * Delivers a finished cover download into one folder grid slot of a BookShelfCoverView. onResponse
 * ignores bitmaps that BM.isRecycle flags and responses whose cache key differs from the one this
 * listener was built with, so only the requested image is placed; then it redraws. Errors change
 * nothing, and the default cover stays.
 */
package com.torbedor.iReader.bookshelf.ui.widget;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BM;

class CoverImageListener implements ImageListener {
    final BookShelfCoverView coverView;
    final String cacheKey;
    final int slotIndex;

    CoverImageListener(BookShelfCoverView coverView, String cacheKey, int slotIndex) {
        this.coverView = coverView;
        this.cacheKey = cacheKey;
        this.slotIndex = slotIndex;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (BM.isRecycle(response.mBitmap)) {
            return;
        }
        if (response.mCacheKey != null && response.mCacheKey.equals(cacheKey)) {
            if (!BM.isRecycle(response.mBitmap)) {
                coverView.setCoverBitmap(response.mBitmap, slotIndex);
                coverView.postInvalidate();
            }
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley errorVolley) {
        // 失败以后不用处理，使用默认的封面占位图
    }


}
