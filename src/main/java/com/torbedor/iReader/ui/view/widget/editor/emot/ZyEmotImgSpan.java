/*
 * Image span that shows one emoticon. The base class is built with a placeholder color drawable,
 * but getDrawable returns a ZyEmotDrawable made from the same format. The span keeps a fixed
 * one-dip margin on each side. A redraw callback is passed through to that drawable for when its
 * icon finishes downloading.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.MarginImageSpan;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

public class ZyEmotImgSpan extends MarginImageSpan {
    /**
     * One dip in pixels, used as both the left and the right margin.
     */
    private static final int marginPx = Util.dipToPixel(APP.getAppContext(), 1);
    private ZyEmotDrawable drawable;

    public ZyEmotImgSpan(String format) {
        super(ZyEditorHelper.getEmotColorDrawable(), format, 0);
        drawable = new ZyEmotDrawable(format);
        setMargin(marginPx, marginPx);
    }

    public void setEmotImgSpanCallback(Callback callback) {
        drawable.setEmotImgSpanCallback(callback);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void setMaxSize(int maxSize) {
        super.setMaxSize(maxSize);
        if (drawable != null) {
            Rect bounds = drawable.getBounds();
            // A zero width means the drawable never got bounds. Returning here also avoids
            // dividing by zero below.
            if (bounds.width() == 0) {
                return;
            }

            int width, height;
            // The longer side is capped at mMaxsize and the other side is scaled to keep the
            // ratio. For example, 60x30 with a limit of 40 becomes 40x20, and 30x60 becomes 20x40.
            if (bounds.width() >= bounds.height()) {
                width = Math.min(bounds.width(), mMaxsize);
                height = width * bounds.height() / bounds.width();
            } else {
                height = Math.min(bounds.height(), mMaxsize);
                width = bounds.width() * height / bounds.height();
            }

            drawable.setBounds(0, 0, width, height);
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        if (d != null) {
            int drawableWidth = d.getBounds().width();
            int canvasWidth = canvas.getWidth();
            // When the drawable plus both margins would pass the canvas's right edge, the span is
            // skipped entirely rather than clipped.
            if (x > canvasWidth || (x + drawableWidth + marginPx * 2) > canvasWidth) {
                return;
            }
        }

        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public interface Callback {
        void invalidateDrawable(@NonNull Drawable drawable);
    }

}
