/*
 * Draws one emoticon image in editor text, sized from the parsed save format and backed by an
 * inner BitmapDrawable. The constructor parses the format and looks the icon up in the local image
 * cache. On a miss it keeps an empty inner drawable and queues a network fetch on the current
 * handler. The fetched bitmap replaces the inner drawable, and the span callback is asked to
 * redraw.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.lang.ref.SoftReference;

public class ZyEmotDrawable extends BitmapDrawable {

    private BitmapDrawable bitmapDrawable;
    private ColorFilter colorFilter;
    /**
     * Held through a SoftReference, so it can be cleared at any time; each use checks get() for
     * null first.
     */
    SoftReference<ZyEmotImgSpan.Callback> callbackRef;

    private ZyEditorHelper.EmotSaveFormat saveFormat;

    public ZyEmotDrawable(String format) {
        saveFormat = ZyEditorHelper.getEmotSaveFormat(format);
        loadEmotIcon();
    }

    public void setEmotImgSpanCallback(ZyEmotImgSpan.Callback callback) {
        if (callback != null) {
            // A null callback is ignored, leaving any earlier reference in place.
            callbackRef = new SoftReference<>(callback);
        }
    }

    private void loadEmotIcon() {
        if (saveFormat == null) {
            // Without a parsed format the bounds stay empty, which the span's resizing treats as
            // nothing to scale.
            return;
        }

        // Bounds are a third of the format's width and height, using integer division, then
        // converted from dip; for example, a width of 72 gives 24 dip.
        setBounds(0, 0, Util.dipToPixel2(APP.getAppContext(), saveFormat.width / 3), Util.dipToPixel2(APP.getAppContext(), saveFormat.height / 3));

        Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), ZyEditorHelper.getEmotIconPath(saveFormat.emotId));

        if (bitmap == null || bitmap.isRecycled()) {
            // This inner drawable has no bitmap, so draw paints nothing until the download
            // arrives.
            bitmapDrawable = new BitmapDrawable();
            downloadIcon();
        } else {
            bitmapDrawable = new BitmapDrawable(bitmap);
        }
    }

    private void downloadIcon() {
        final String url = URL.appendURLParam(URL.URL_EDITOR_EMOT_IMG + saveFormat.emotId);
        final String emotIconPath = ZyEditorHelper.getEmotIconPath(saveFormat.emotId);
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                VolleyLoader.getInstance().get(url, emotIconPath, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // The cache key check drops responses meant for another path. Errors are
                        // ignored, which leaves the empty drawable in place.
                        if (response.mBitmap != null && !response.mBitmap.isRecycled() && response.mCacheKey.equalsIgnoreCase(emotIconPath)) {
                            updateBitmap(response.mBitmap);
                            if (callbackRef != null && callbackRef.get() != null) {
                                callbackRef.get().invalidateDrawable(ZyEmotDrawable.this);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }
                });
            }
        });
    }

    final void updateBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmapDrawable = null;
        } else {
            bitmapDrawable = new BitmapDrawable(bitmap);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
            // setColorFilter only stores the filter, so it is applied to the inner drawable here
            // on each draw, together with this drawable's current bounds.
            bitmapDrawable.setColorFilter(colorFilter);
            bitmapDrawable.setBounds(getBounds());
            bitmapDrawable.draw(canvas);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
    }
}
