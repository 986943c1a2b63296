/*
 * Draws a horizontal row of star bitmaps, five by default, where each star is full, half or empty
 * according to a rating. setRating turns the rating into a count of full stars and a half-star
 * flag, and onDraw reads these on every draw. onMeasure sizes the view to fit exactly that row.
 * The three bitmaps are loaded once through VolleyLoader when the view is constructed.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

public class StarView extends View {
    private Paint paint;
    private float maxRating =10;
    private Bitmap unpressedBitmap;
    private Bitmap halfBitmap;
    private Bitmap pressedBitmap;

    private int starCount;
    private int starSpacing;
    private int starSize;
    private float rating;
    private int fullStars;
    private boolean halfStar;
    private Rect bitmapRect;

    public StarView(Context context) {
        this(context,null);
    }

    public StarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        starSpacing = Util.dipToPixel(getContext(), 1);
        starSize = Util.dipToPixel(getContext(),20);
        unpressedBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_unpress);
        halfBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_half);
        pressedBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.book_detail_rating_press);
        // The source rectangle for all three bitmaps comes from the unpressed one, so the half and
        // pressed images are expected to have the same size.
        bitmapRect = new Rect(0,0,unpressedBitmap.getWidth(),unpressedBitmap.getHeight());
        starCount = 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With zero stars the view is measured as zero size.
        if (starCount == 0) {
            setMeasuredDimension(0, 0);
            return ;
        }
        // The width ignores the measure specs and the horizontal padding. For example, 5 stars of
        // 20 px with 1 px spacing give 5*20 + 1*4 = 104 px.
        setMeasuredDimension(starSize * starCount + starSpacing * (starCount - 1),
                starSize+getPaddingTop()+getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < starCount; ++i) {
            // Stars start at x 0, so left padding is not applied even though top padding is.
            int left = i * (starSize + starSpacing);
            RectF rectF = new RectF(
                    left,
                    getPaddingTop(),
                    left + starSize,
                    getPaddingTop() + starSize
            );
            if (fullStars > i) {
                //绘制满
                canvas.drawBitmap(pressedBitmap,bitmapRect,rectF,paint);
            } else {
                if (halfStar && fullStars == i) {//绘制半
                    canvas.drawBitmap(halfBitmap,bitmapRect,rectF,paint);
                } else {
                    //绘制空心
                    canvas.drawBitmap(unpressedBitmap,bitmapRect,rectF,paint);
                }
            }
        }
    }

    public void setStarSize(int starSize) {
        this.starSize = starSize;
        requestLayout();
    }

    public void setRating(float maxRating, float rating) {
        final float one = (maxRating / starCount);
        this.maxRating = maxRating;
        this.rating = rating;
        fullStars = (int) (this.rating / one);
        // Example with maxRating 10 and 5 stars: one is 2. A rating of 7 gives fullStars 3 and a
        // remainder of 1, which rounds to 1 and meets one/2, so the row shows three full, one half
        // and one empty star. A rating of 6.4 leaves 0.4, which rounds to 0, so there is no half
        // star.
        halfStar = (Math.round(this.rating - fullStars * one) >= (one / 2));
        invalidate();
    }

    /**
     * This neither re-measures nor recomputes fullStars, so call it before setRating, which
     * divides by starCount.
     */
    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }
}
