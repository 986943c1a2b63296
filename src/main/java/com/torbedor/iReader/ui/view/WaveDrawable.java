/*
 * Paints two offset, filled wave bands that drift sideways. onBoundsChange places points every
 * quarter wavelength, WaveAnimator.onFrame shifts them by speed and rebuilds both paths through
 * buildPath, and draw paints the paths and then ticks the animator. Points, paths, offsetX and
 * phase are shared among these, and the paths stay empty until the first frame, which needs
 * startAnimation.
 */
package com.torbedor.iReader.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.AnimationTask;

import java.util.ArrayList;
import java.util.List;

public class WaveDrawable extends Drawable {

    private static final int STYLE_SMALL = 1;
    private static final int STYLE_MEDIUM = 3;
    private static final int STYLE_LARGE = 5;
    private static final int DEFAULT_SIZE_DP = 14;
    private static final int ANIMATION_DURATION = 2000;
    private static final int DEFAULT_COLOR = Color.parseColor("#ffddebe5");

    private int color;
    private float speed;

    private int width;
    private int height;
    private float baseline;
    private float phase;
    private float offsetX;
    private float waveLength;
    private boolean animating;
    private int waveHeight;

    private Paint fillPaint;
    private Paint strokePaint;

    private Path topPath;
    private Path bottomPath;
    private WaveAnimator animator;
    private List<WavePoint> topPoints;
    private List<WavePoint> bottomPoints;

    public WaveDrawable() {
        this(DEFAULT_COLOR);
    }

    public WaveDrawable(int color) {
        this(true, color, Util.dipToPixel2(APP.getAppContext(), DEFAULT_SIZE_DP), STYLE_LARGE);
    }

    public WaveDrawable(boolean animating, int color, int amplitude, int level) {
        this.animating = animating;
        this.color = color;
        this.waveHeight = amplitude;
        // Speed is the horizontal shift per frame: 5 dp for level 1, 1 dp for level 3, a fixed 2
        // px for level 5, and 1 px for any other level.
        switch (level) {
        case STYLE_SMALL:
            speed = Util.dipToPixel(APP.getAppContext(), 5);
            break;
        case STYLE_MEDIUM:
            speed = Util.dipToPixel(APP.getAppContext(), 1);
            break;
        case STYLE_LARGE:
            speed = 2.f;
            break;
        default:
            speed = 1.f;
            break;
        }
        init();
    }

    private void init() {
        topPoints = new ArrayList<WavePoint>();
        bottomPoints = new ArrayList<WavePoint>();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(color);
        // The lower wave uses the same color at 30% opacity, alpha 76; its Paint keeps the default
        // fill style, so both bands are filled.
        strokePaint.setAlpha((int) (255 * 0.3f));

        topPath = new Path();
        bottomPath = new Path();

        animator = new WaveAnimator();
        animator.setDuration(ANIMATION_DURATION);
    }

    private void resetPoints() {
        // Puts both lists back at x = i * waveLength / 4 - waveLength. The wave repeats every
        // wavelength, so this follows a shift of one full wavelength without a visible jump.
        offsetX = -waveLength;
        for (int i = 0; i < topPoints.size(); i++) {
            topPoints.get(i).setX(i * waveLength / 4 - waveLength);
        }
        for (int i = 0; i < bottomPoints.size(); i++) {
            bottomPoints.get(i).setX(i * waveLength / 4 - waveLength);
        }
    }

    private Path buildPath(Path path, List<WavePoint> points) {
        if (points == null || points.size() == 0 || topPath == null || bottomPath == null)
            return null;
        path.reset();

        int i;
        // Point 0 is the start, then each pair gives a control point and an end point. With 9
        // points the loop draws 4 curves and leaves i at 8; the path then rises to y=0 and returns
        // to offsetX, filling the area between the wave and the top edge.
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        // 每两个点组成一段二次贝塞尔曲线：控制点 + 终点
        for (i = 0; i < points.size() - 2; i += 2) {
            path.quadTo(points.get(i + 1).getX(), points.get(i + 1).getY(), points.get(i + 2).getX(), points.get(i + 2).getY());
        }
        path.lineTo(points.get(i).getX(), 0);
        path.lineTo(offsetX, 0);
        path.close();

        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        if (topPath != null && bottomPath != null) {
            canvas.drawPath(topPath, fillPaint);
            canvas.drawPath(bottomPath, strokePaint);
        }
        animator.tick(this);
    }

    public void startAnimation() {
        if (!animator.isPrepared())
            animator.prepare();
        if (animating) {
            animator.start();
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        width = Math.abs(bounds.width());
        height = Math.abs(bounds.height());
        // Example: 300x100 bounds with a wave height of 14 give baseline 86, waveLength 450
        // (integer math), n = round(0.667 + 0.5) = 1, and 9 points per list, with x from -450 to
        // 450.
        baseline = height - waveHeight;
        waveLength = width * 3 / 2;
        offsetX = -waveLength;
        topPoints.clear();
        bottomPoints.clear();
        int n = (int) Math.round(width / waveLength + 0.5);
        // 每四分之一波长一个点，依次为基线、波峰/波谷、基线、波谷/波峰
        for (int i = 0; i < 4 * n + 5; i++) {
            float px = i * waveLength / 4 - waveLength;
            float py = 0;
            // Screen y grows downward, so index 1 of each period dips below the baseline and index
            // 3 rises above it; the lower list swaps these and starts a third of a wavelength
            // further left.
            switch (i % 4) {
            case 0:
            case 2:
                py = baseline;
                break;
            case 1:
                py = baseline + waveHeight;
                break;
            case 3:
                py = baseline - waveHeight;
                break;
            }
            topPoints.add(new WavePoint(px, py));
        }
        for (int i = 0; i < 4 * n + 5; i++) {
            float px = i * waveLength / 4 - waveLength - waveLength / 3;
            float py = 0;
            switch (i % 4) {
            case 0:
            case 2:
                py = baseline;
                break;
            case 1:
                py = baseline - waveHeight;
                break;
            case 3:
                py = baseline + waveHeight;
                break;
            }
            bottomPoints.add(new WavePoint(px, py));
        }
    }

    public void setColor(int color) {
        this.color = color;
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        // Paint.setColor also replaces the alpha, so the lower wave's 30% opacity has to be set
        // again after it.
        strokePaint.setAlpha((int) (255 * 0.3f));
        invalidateSelf();
    }

    public int getColor() {
        return color;
    }

    public void setWaveHeight(int amplitude) {
        this.waveHeight = amplitude;
        // Rebuilds the points for the new height from the current bounds, which also resets
        // offsetX to -waveLength.
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    public int getWaveHeight() {
        return waveHeight;
    }


    class WavePoint {

        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public WavePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

    }

    /**
     * Each frame while animating advances phase, offsetX and every top point by speed, places each
     * lower point from the top point at the same index, and rebuilds both paths; frames with
     * animating false change nothing.
     */
    private class WaveAnimator extends AnimationTask {

        @Override
        protected void onFrame(float paramFloat) {
            if (animating) {
                phase += speed;
                if (baseline < 0)
                    baseline = 0;
                offsetX += speed;

                for (int i = 0; i < topPoints.size(); i++) {
                    topPoints.get(i).setX(topPoints.get(i).getX() + speed);
                }

                for (int i = 0; i < bottomPoints.size(); i++) {
                    // Both lists hold 4n+5 points, so the same index is valid; each lower point
                    // lands a quarter wavelength plus one speed step to the right of its moved top
                    // partner.
                    bottomPoints.get(i).setX(topPoints.get(i).getX() + speed + waveLength / 4);
                }

                // After one wavelength of travel, for example 450 px at 2 px per frame after 225
                // frames, phase and the points are reset.
                if (phase >= waveLength) {
                    phase = 0;
                    resetPoints();
                }

                // buildPath returns null for an empty point list, so the paths are recreated here
                // before they are reused.
                if (topPath == null) {
                    topPath = new Path();
                    bottomPath = new Path();
                }

                topPath = buildPath(topPath, topPoints);
                bottomPath = buildPath(bottomPath, bottomPoints);
            }
        }
    }
}
