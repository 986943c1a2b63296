package com.torbedor.iReader.ui.view.widget.editor.extItem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.editor.bean.ImgInsertInfo;

/**
 * A picture in the editor, on a line of its own at the editor's width: either one already posted
 * (its urls known) or one picked from the device (its local file). It is ready once its bitmap is
 * loaded, and then tells the callback.
 */
public class ZyImgSpan extends ZyReplacementSpan {
    private final ImgInsertInfo mSource;
    private final Paint mPlaceholderPaint = new Paint();
    private final Drawable mSelectDrawable = PluginRely.getDrawable(R.drawable.editor_book_select);
    private final RectF mImageRect = new RectF();
    private Bitmap mBitmap;
    private boolean mDeleted;

    /** A posted picture. */
    public ZyImgSpan(ImgInsertInfo info) {
        mSource = info;
        init();
        if (!TextUtils.isEmpty(info.showImgurl)) {
            String path = PluginRely.getDownloadFullIconPathHashCode(info.showImgurl);
            load(info.showImgurl, path);
        }
    }

    /**
     * A picture from the device.
     *
     * @param original its file
     * @param rect its size as "width,height", or empty to take the file's
     */
    public ZyImgSpan(String original, String rect) {
        mSource = new ImgInsertInfo();
        mSource.mLocalPath = original;
        if (!TextUtils.isEmpty(rect)) {
            String[] size = rect.split(",");
            try {
                mSource.width = Integer.parseInt(size[0].trim());
                mSource.height = Integer.parseInt(size[1].trim());
            } catch (RuntimeException e) {
                // the file's own size is used
            }
        }
        init();
        load(null, original);
    }

    private void init() {
        mPlaceholderPaint.setColor(Color.rgb(0xF5, 0xF5, 0xF5));
    }

    private void load(String url, final String path) {
        Bitmap cached = VolleyLoader.getInstance().get(APP.getAppContext(), path, getWidth(), 0);
        if (cached != null) {
            setBitmap(cached);
            return;
        }
        VolleyLoader.getInstance().get(url, path, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (!mDeleted && response.mBitmap != null && path.equals(response.mCacheKey)) {
                    setBitmap(response.mBitmap);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                // the placeholder stays
            }
        }, getWidth(), 0);
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mSource.width <= 0 || mSource.height <= 0) {
            mSource.width = bitmap.getWidth();
            mSource.height = bitmap.getHeight();
        }
        if (mCallback != null) {
            mCallback.invalidate(this);
            mCallback.onImgReady();
        }
    }

    public ImgInsertInfo getSource() {
        return mSource;
    }

    public boolean isResourceReady() {
        return mBitmap != null && !mBitmap.isRecycled();
    }

    /** The picture was removed from the text: a load still running is ignored. */
    public void delete() {
        mDeleted = true;
    }

    public void releaseResource() {
        mBitmap = null;
    }

    @Override
    public int getWidth() {
        return mTotalWidth - CLOSE_EXTRA;
    }

    @Override
    public int getHeight() {
        int imageHeight = mSource.width > 0 && mSource.height > 0
                ? (int) ((long) getWidth() * mSource.height / mSource.width) : getWidth() * 3 / 4;
        return imageHeight + HEIGHT_EXTRA * 2;
    }

    @Override
    public void drawInner(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start,
            @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        mImageRect.set(0, HEIGHT_EXTRA, getWidth(), getHeight() - HEIGHT_EXTRA);
        if (isResourceReady()) {
            canvas.drawBitmap(mBitmap, null, mImageRect, paint);
        } else {
            canvas.drawRect(mImageRect, mPlaceholderPaint);
        }
    }

    @Override
    public Drawable getSelectDrawable() {
        mSelectDrawable.setBounds(0, HEIGHT_EXTRA, getWidth(), getHeight() - HEIGHT_EXTRA);
        return mSelectDrawable;
    }

    @Override
    public int getCloseMarginRight() {
        return 0;
    }

    @Override
    public int getCloseMarginTop() {
        return HEIGHT_EXTRA;
    }
}
