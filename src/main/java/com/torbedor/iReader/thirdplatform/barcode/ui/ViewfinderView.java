/*
 * Draws the scanner overlay: a dark mask outside the camera framing rectangle, eight short bars
 * forming L-shaped corner marks, and a gradient laser band. startAnimation drives the band through
 * ScanAnimationListener, which writes scanOffset and invalidates the view, so each frame onDraw
 * repaints the band at the new offset. The framing rectangle comes from CameraManager on the first
 * draw that gets one and is kept from then on. setLaserState can hide the whole overlay or only
 * the band.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import camera.CameraManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public final class ViewfinderView extends View {

    public static final long FRAME_DELAY = 30L;

    private static final int[] GRADIENT_ALPHAS = {
            0, 128, 255, 128
    };

    /**
     * Fetched lazily in onDraw and never refreshed, so later changes to the camera's framing
     * rectangle are not picked up.
     */
    private Rect framingRect;

    private Paint maskPaint;

    private Paint laserPaint;

    private Paint borderPaint;

    private int framePadding;

    private int cornerLength;

    private RectF cornerRect;

    /**
     * The initial 6 is replaced by 3dp in the constructor; this value is the thickness of each
     * corner bar and how far the bars sit outside the frame.
     */
    private int cornerInset = 6;

    private int cornerOffset;

    private int cornerRadius;

    private int strokeWidth;

    /**
     * Static, so every constructed instance overwrites the value shared by all instances.
     */
    private static float density;

    private final int maskColor;

    private final int cornerColor;

    private final int transparentColor;

    public boolean frameVisible;

    /**
     * When false, onDraw returns before drawing anything.
     */
    private boolean drawing = true;

    private boolean laserEnabled = true;
    private LinearGradient laserGradient;
    private int laserHeight;
    private int gradientStartColor, gradientColor36, gradientColor50, gradientEndColor;
    private int[] gradientColors;
    private float[] gradientPositions;
    private TimeInterpolator interpolator = new LinearInterpolator();
    private int scanPosition = 0;
    /**
     * Package-private so ScanAnimationListener can write it; it is the laser band's distance in
     * pixels below framingRect.top.
     */
    float scanOffset;
    private ValueAnimator scanAnimator;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        maskPaint = new Paint();
        laserPaint = new Paint();
        borderPaint = new Paint();

        density = resources.getDisplayMetrics().density;
        framePadding = 0;
        cornerLength = Util.dipToPixel(getContext(), 13.33f);
        cornerInset = Util.dipToPixel(getContext(), 3);
        cornerRadius = Util.dipToPixel(getContext(), 2);
        strokeWidth = Util.dipToPixel(getContext(),0.75f);
        laserHeight = Util.dipToPixel(20);

        maskColor = resources.getColor(R.color.barcode_viewfinder_mask_color);
        cornerColor = resources.getColor(R.color.color_fffcfcfc);// 四角颜色
        transparentColor = resources.getColor(R.color.transparent);

        gradientEndColor = resources.getColor(R.color.barcode_viewfinder_gradient_end);
        // 三个渐变色的参数
        gradientColor36 = resources.getColor(R.color.barcode_viewfinder_gradient_36);
        gradientColor50 = resources.getColor(R.color.barcode_viewfinder_gradient_50);
        gradientStartColor = resources.getColor(R.color.transparent);

        cornerRect = new RectF();

        maskPaint.setStrokeWidth(strokeWidth);

        cornerOffset = (int) (density * 3.5);

        gradientColors = new int[] {
                gradientStartColor, gradientColor36, gradientColor50, gradientEndColor
        };
        // The band fades from fully transparent at its top edge through the 36 and 50 colours at
        // 79% and 94% of its height to the end colour at its bottom edge.
        gradientPositions = new float[] {
                0, 0.79f, 0.94f, 1f
        };
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!drawing) {
            return;
        }

        if (framingRect == null) {
            framingRect = CameraManager.get().getFramingRect();
        }
        // Without a framing rectangle from the camera, nothing is drawn this frame, and the next
        // draw tries again.
        if (framingRect == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // maskPaint is shared by the mask, interior and corner steps, so its colour is reset at
        // the start of every draw.
        maskPaint.setColor(maskColor);
        // Four bands cover everything outside the frame without overlapping: a full-width band
        // above, left and right strips level with the frame, and a full-width band below.
        canvas.drawRect(0, 0, width, framingRect.top, maskPaint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom,
                maskPaint);
        canvas.drawRect(framingRect.right, framingRect.top, width, framingRect.bottom, maskPaint);
        canvas.drawRect(0, framingRect.bottom, width, height, maskPaint);

        maskPaint.setColor(transparentColor);
        canvas.drawRect(framingRect, maskPaint);

        maskPaint.setColor(cornerColor);
        maskPaint.setStyle(Paint.Style.FILL);

        // Each corner is two bars, cornerInset thick and cornerLength long, placed just outside
        // the frame. They are shifted outward by fix so they meet at the outer corner. With left
        // 100, top 200, inset 6 and length 27, the top-left bars cover x 94–121, y 194–200 and x
        // 94–100, y 194–221, forming an L at (94,194).
        int fix = cornerInset;

        cornerRect.set(framingRect.left - fix,
                framingRect.top - cornerInset,
                framingRect.left + cornerLength - fix,
                framingRect.top);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, maskPaint);

        cornerRect.set(framingRect.left - cornerInset,
                framingRect.top - fix,
                framingRect.left,
                framingRect.top + cornerLength - fix);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, maskPaint);

        // The right-hand corners mirror this: the bars span from right minus length plus fix out
        // to right plus fix.
        cornerRect.set(framingRect.right - cornerLength + fix,
                framingRect.top - cornerInset,
                framingRect.right + fix,
                framingRect.top);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, maskPaint);

        cornerRect.set(framingRect.right,
                framingRect.top - fix,
                framingRect.right + cornerInset,
                framingRect.top + cornerLength - fix);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, maskPaint);

        // The bottom bars sit just below framingRect.bottom, and the vertical bars extend fix
        // beyond it.
        cornerRect.set(framingRect.left - fix,
                framingRect.bottom,
                framingRect.left + cornerLength - fix,
                framingRect.bottom + cornerInset);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, maskPaint);

        cornerRect.set(framingRect.left - cornerInset,
                framingRect.bottom - cornerLength + fix,
                framingRect.left,
                framingRect.bottom + fix);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, maskPaint);

        cornerRect.set(framingRect.right - cornerLength + fix,
                framingRect.bottom,
                framingRect.right + fix,
                framingRect.bottom + cornerInset);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, maskPaint);

        cornerRect.set(framingRect.right,
                framingRect.bottom - cornerLength + fix,
                framingRect.right + cornerInset,
                framingRect.bottom + fix);
        canvas.drawRoundRect(cornerRect, cornerRadius, cornerRadius, maskPaint);

        if (laserEnabled) {
            // Truncates the animated float to whole pixels.
            scanPosition = (int) scanOffset;
            // The shader is rebuilt every frame so its colour ramp spans exactly the band's
            // current vertical position; CLAMP holds the end colours outside that span.
            laserGradient = new LinearGradient(0, framingRect.top + scanPosition, 0, framingRect.top
                    + scanPosition + laserHeight, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
            laserPaint.setShader(laserGradient);
            canvas.drawRect(framingRect.left, framingRect.top + scanPosition, framingRect.right,
                    framingRect.top + scanPosition + laserHeight, laserPaint);
        }
    }

    /**
     * drawing false blanks the overlay entirely, while laserEnabled false keeps the mask and
     * corners but omits the band.
     */
    public void setLaserState(boolean drawing, boolean laserEnabled) {
        this.drawing = drawing;
        this.laserEnabled = laserEnabled;
        invalidate();
    }

    // -------- 扫描动画相关的方法

    public void startAnimation() {
        Rect scanRang = CameraManager.get().getScanRangeRect();
        // The band's offset runs up to the scan range's height minus the band height, so the band
        // stops flush with the range bottom. For example, a height of 600 with a 40px band gives
        // 0..560.
        int scanMax = scanRang.bottom - scanRang.top - laserHeight;
        // Once created, the animator is reused by later calls until stopAnimation clears it, so
        // scanMax from the first call stays in force.
        if (scanAnimator == null) {
            scanAnimator = ValueAnimator.ofFloat(0, scanMax).setDuration(2000);
        }
        scanAnimator.setInterpolator(interpolator);
        scanAnimator.addUpdateListener(new ScanAnimationListener(this));
        // Each 2000 ms sweep repeats without end, starting again at 0 with the default restart
        // mode.
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.start();
    }

    public void stopAnimation() {
        if (scanAnimator != null) {
            if (scanAnimator.isRunning())
                scanAnimator.cancel();
            // Dropping the animator makes the next startAnimation build a new one with a freshly
            // computed range.
            scanAnimator = null;
        }
    }
}
