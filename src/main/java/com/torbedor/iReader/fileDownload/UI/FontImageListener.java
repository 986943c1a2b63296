/*
 * Receives an image-load result for a font row's icon and sets the bitmap on the icon only while
 * that row still expects this exact image.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BM;

class FontImageListener implements ImageListener {

    final String cacheKey;
    final ActivityAllFont.FontItemHolder holder;

    FontImageListener(ActivityAllFont.FontItemHolder holder, String cacheKey) {
        this.holder = holder;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(ImageContainer response, boolean immediate) {
        String tag = (String) holder.iconView.getTag();
        // A recycled bitmap is ignored, as it cannot be drawn.
        boolean recycled = BM.isRecycle(response.mBitmap);
        if (recycled) return;
        boolean bSameKey = response.mCacheKey.equals(cacheKey);
        // The response key must match both the key this listener was created with and the icon's
        // current tag, so an icon whose tag has since changed keeps its image.
        if (bSameKey && tag.equals(response.mCacheKey)) {
            holder.iconView.setImageBitmap(response.mBitmap);
            holder.iconView.postInvalidate();
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {

    }
}
