/*
 * Applies the result of an icon load that ThemeListAdapter started asynchronously to the theme row
 * that asked for it. It keeps the adapter, view holder and theme task given at request time. It
 * sets the bitmap only when the holder's current iconPath still equals the response's cache key. A
 * holder rebound to another theme in the meantime therefore keeps its own icon.
 */
package com.torbedor.iReader.fileDownload;

import android.support.v7.widget.RecyclerView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.LOG;

class ThemeImageListener implements ImageListener {
    /**
     * Cast to ThemeListAdapter.ThemeItemHolder on each response, so only item holders may be
     * passed in.
     */
    final RecyclerView.ViewHolder holder;
    final ThemeListAdapter adapter;
    final DownloadTask theme;

    ThemeImageListener(ThemeListAdapter adapter, RecyclerView.ViewHolder holder, DownloadTask theme) {
        this.adapter = adapter;
        this.holder = holder;
        this.theme = theme;
    }

    @Override
    public void onResponse(ImageContainer imageResponse, boolean isImmediate) {
        // Logs the holder's expected key, the response key and whether the bitmap is recycled,
        // which helps trace mismatched or stale responses.
        LOG.I("onBindViewHolder", "onBindViewHolder filePath:"+ ((ThemeListAdapter.ThemeItemHolder) holder).iconPath +" mCacheKey:"+imageResponse.mCacheKey +" mShowName"+ theme.mShowName +" isRecycle:" + BM.isRecycle(imageResponse.mBitmap));
        // Only apply the bitmap if the holder still shows the icon this request was made for
        if (!BM.isRecycle(imageResponse.mBitmap) && imageResponse.mCacheKey.equals(((ThemeListAdapter.ThemeItemHolder) holder).iconPath)) {
            ((ThemeListAdapter.ThemeItemHolder) holder).themeView.setBitmap(imageResponse.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley volley) {
    }
}
