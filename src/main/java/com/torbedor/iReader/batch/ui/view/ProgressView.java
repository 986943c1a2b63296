/*
 * Circular download indicator: a full circle outline, an arc from the top sweeping clockwise in
 * proportion to progress/max, and a centered icon chosen by state. Radius, colors and stroke
 * widths come from the chained setters, since the fields start at zero and the constructor applies
 * those zeros to the paints. Call setMax before setProgress, which clamps against the current max.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;

public class ProgressView extends View {

    private float progress;
    private int max;
    private float radius;
    private int circleColor;
    private int arcColor;
    private Paint circlePaint = new Paint();
    private Paint arcPaint;
    private float arcStrokeWidth;
    private float circleStrokeWidth;
    private RectF arcRect;

    /**
     * -1 means no state has been set yet; any value other than 1 draws the wait icon.
     */
    private int state = -1;

    private Bitmap downloadingBitmap;
    private Bitmap waitBitmap;



    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleStrokeWidth);
        circlePaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setAntiAlias(true);

        arcRect = new RectF();

        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_downloading_voice);
        if (bitmapDrawable != null){
            downloadingBitmap = bitmapDrawable.getBitmap();
        }
        bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_wait_voice);
        if (bitmapDrawable != null){
            waitBitmap = bitmapDrawable.getBitmap();
        }
    }

    public ProgressView(Context context)
    {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public void setState(int state){
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width serves as both the x and y center, so the circle assumes a square view;
        // getWidth() / 2 is integer division, so a width of 45 gives 22.
        float center = getWidth() / 2;
        canvas.drawCircle(center, center, radius, circlePaint);
        arcRect.set(center - radius, center - radius, center + radius, center + radius);
        // Start angle 270 is twelve o'clock; progress 30 of max 120 sweeps 90 degrees.
        canvas.drawArc(arcRect, 270, progress / max * 360, false, arcPaint);
        // state 1: downloading
        if (state == 1){
            // Each icon is centered using integer division on the pixel sizes.
            canvas.drawBitmap(downloadingBitmap, (getWidth() - downloadingBitmap.getWidth()) / 2, (getHeight() - downloadingBitmap.getHeight()) / 2, circlePaint);
        }else {
            canvas.drawBitmap(waitBitmap, (getWidth() - waitBitmap.getWidth()) / 2, (getHeight() - waitBitmap.getHeight()) / 2, circlePaint);
        }
    }

    /**
     * Any dimension that is not EXACTLY becomes the diameter plus the wider stroke: radius 20 with
     * strokes 2 and 4 gives 44.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = (int) (radius * 2 + Math.max(circleStrokeWidth, arcStrokeWidth));
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = (int) (radius * 2 + Math.max(circleStrokeWidth, arcStrokeWidth));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Only stores the value; it takes effect at the next measure and draw.
     */
    public ProgressView setRadius(float r) {
        this.radius = r;
        return this;
    }

    /**
     * The colors are stored and applied to the paints, then a redraw is posted, so this can be
     * called from any thread.
     */
    public ProgressView setColors(int circleColor, int arcColor) {
        this.circleColor = circleColor;
        this.arcColor = arcColor;
        circlePaint.setColor(circleColor);
        arcPaint.setColor(arcColor);
        postInvalidate();
        return this;
    }

    /**
     * Applied to the paints without a redraw or relayout.
     */
    public ProgressView setStrokeWidths(float circleStrokeWidth, float arcStrokeWidth) {
        this.circleStrokeWidth = circleStrokeWidth;
        this.arcStrokeWidth = arcStrokeWidth;
        arcPaint.setStrokeWidth(this.arcStrokeWidth);
        circlePaint.setStrokeWidth(this.circleStrokeWidth);
        return this;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(float progress) {
        // Values above max are cut to max, so max 100 with progress 130 stores 100; smaller values
        // pass through unchanged.
        this.progress = progress > max ? max : progress;
        postInvalidate();
    }
}
