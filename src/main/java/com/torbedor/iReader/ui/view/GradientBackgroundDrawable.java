/*
 * Fills its bounds with a vertical three-color linear gradient. The constructor builds one Paint
 * whose shader runs from y=0 down to 35% of the display height, and draw only fills the bounds
 * rectangle with it; alpha and color filter changes act on that same Paint.
 */
package com.torbedor.iReader.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

import com.torbedor.iReader.app.DeviceInfor;

public class GradientBackgroundDrawable extends Drawable {
    private int startColor;
    private int midColor;
    private int endColor;

    private static final float SCALE = 0.35f;
    private static final float START_LOC = 0f;
    private static final float MID_LOC = 0.42f;
    private static final float END_LOC = 0.78f;

    private Paint paint;

    /**
     * 构造方法
     * 
     * @param startColor 渐变开始颜色
     * @param midColor 渐变中间颜色
     * @param endColor 渐变结束颜色
     */
    public GradientBackgroundDrawable(@ColorInt int startColor, @ColorInt int midColor, @ColorInt int endColor) {
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
        initShader();
    }

    private void initShader() {
        paint = new Paint();
        paint.setAntiAlias(true);
        int[] colors = { startColor, midColor, endColor };
        float[] stops = { START_LOC, MID_LOC, END_LOC };
        // Shader coordinates are canvas coordinates, not relative to the bounds, and the display
        // height is read only once here. For a 2000 px display the gradient ends at y=700, the mid
        // color sits at 294, the end color is reached at 546, and CLAMP holds it below that.
        Shader mShader = new LinearGradient(0.0f, 0.0f, 0, SCALE * DeviceInfor.DisplayHeight(), colors, stops,
                Shader.TileMode.CLAMP);
        paint.setShader(mShader);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint != null) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
