/*
 * An ImageSpan that adds horizontal margins around its drawable and centers it vertically against
 * the surrounding text. getSize widens the reported width by both margins and rewrites the line's
 * font metrics so the image sits around the text's middle. draw then moves the canvas past the
 * left margin and down to an offset computed from the paint's font metrics. Those metrics are
 * cached by getSize and reused by draw, which fetches them itself if getSize never cached them.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.style.ImageSpan;

public class MarginImageSpan extends ImageSpan {
   protected int mMaxsize = 0;
   /**
    * Font metrics taken from the paint and shared between getSize and draw; null until one of them
    * runs.
    */
   protected Paint.FontMetricsInt mPaintMetrics;
   /**
    * Space added before the drawable; draw shifts the image right by this many pixels and getSize
    * counts it in the width.
    */
   protected int mLeftMargin;
   protected int mRightMargin;

   public MarginImageSpan(Context context, @DrawableRes int resourceId) {
      super(context, resourceId);
   }

   public MarginImageSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {
      super(context, resourceId, verticalAlignment);
   }

   public MarginImageSpan(Context context, Bitmap bitmap) {
      super(context, bitmap);
   }

   public MarginImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
      super(context, bitmap, verticalAlignment);
   }

   public MarginImageSpan(Context context, Uri uri) {
      super(context, uri);
   }

   public MarginImageSpan(Context context, Uri uri, int verticalAlignment) {
      super(context, uri, verticalAlignment);
   }

   public MarginImageSpan(Drawable drawable) {
      super(drawable);
   }

   public MarginImageSpan(Drawable drawable, int verticalAlignment) {
      super(drawable, verticalAlignment);
   }

   public MarginImageSpan(Drawable drawable, String source) {
      super(drawable, source);
   }

   public MarginImageSpan(Drawable drawable, String source, int verticalAlignment) {
      super(drawable, source, verticalAlignment);
   }

   public void setMaxSize(int maxSize) {
      this.mMaxsize = maxSize;
   }

   public void setMargin(int leftMargin, int rightMargin) {
      this.mLeftMargin = leftMargin;
      this.mRightMargin = rightMargin;
   }

   @Override
   public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
      Rect bounds = null;
      Drawable d = this.getDrawable();
      if(d != null) {
         bounds = d.getBounds();
      }

      if(fm != null && bounds != null) {
         this.mPaintMetrics = paint.getFontMetricsInt();
         int fontHeight = this.mPaintMetrics.bottom - this.mPaintMetrics.top;
         int imageHeight = bounds.bottom - bounds.top;
         // With a font height of 40 and an image height of 60, slop is 10, ascent becomes -(30+10)
         // = -40 and descent 30-10 = 20, so the line is 60 tall and the image is raised by a
         // quarter of the font height.
         int slop = fontHeight / 4;
         int descent = imageHeight / 2 - slop;
         fm.ascent = -(imageHeight / 2 + slop);
         fm.top = fm.ascent;
         fm.bottom = descent;
         fm.descent = descent;
      }

      // Width is the drawable's right bound plus both margins; with no drawable only the margins
      // are reserved.
      return (bounds == null ? 0 : bounds.right) + this.mLeftMargin + this.mRightMargin;
   }

   @Override
   public void draw(Canvas canvas, CharSequence text, int start, int end, float left, int top, int y, int bottom, Paint paint) {
      Drawable drawable = this.getDrawable();
      if(drawable == null) {
         super.draw(canvas, text, start, end, left, top, y, bottom, paint);
      } else {
         if(this.mPaintMetrics == null) {
            this.mPaintMetrics = paint.getFontMetricsInt();
         }

         int transY = y + this.mPaintMetrics.descent;
         int rect_height = this.mPaintMetrics.descent - this.mPaintMetrics.ascent;
         int drawableHeight = drawable.getBounds().bottom;
         // Centers the drawable on the text's ascent-to-descent band: baseline y 100, descent 8,
         // ascent -30 and a drawable 20 tall give 108 - 19 - 10 = 79.
         transY = transY - rect_height / 2 - drawableHeight / 2;
         // Clamped so the image never starts above the top of its line.
         if(transY < top) {
            transY = top;
         }

         // Alignment 1 is ImageSpan's ALIGN_BASELINE; in that case the image is lifted further by
         // the current paint's descent.
         if(this.mVerticalAlignment == 1) {
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            transY -= fmi.descent;
         }

         // Saving and restoring keeps this translation from affecting later drawing on the same
         // canvas.
         canvas.save();
         canvas.translate(this.mLeftMargin + left, transY);
         drawable.draw(canvas);
         canvas.restore();
      }
   }
}
