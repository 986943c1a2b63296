package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * The "now playing" entry of the audio player: four bars that rise and fall while audio plays
 * (startAnim / endAnim) and stand still otherwise.
 */
public class PlayTrendsView extends View {
    private static final int BAR_COUNT = 4;
    private static final long CYCLE_MILLIS = 900;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mAniming;
    private long mAnimStart;
    private IEventListener mEventListener;

    public PlayTrendsView(Context context) {
        this(context, null);
    }

    public PlayTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateThemeColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    public void startAnim() {
        mAniming = true;
        mAnimStart = SystemClock.uptimeMillis();
        invalidate();
    }

    public void endAnim() {
        mAniming = false;
        invalidate();
    }

    public boolean getIsAniming() {
        return mAniming;
    }

    public void setVisible() {
        setVisibility(VISIBLE);
    }

    public void updateThemeColor() {
        mPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_color_font));
        invalidate();
    }

    public IEventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(IEventListener listener) {
        mEventListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = width / (BAR_COUNT * 2 - 1);
        float phase = mAniming ? (SystemClock.uptimeMillis() - mAnimStart) % CYCLE_MILLIS / (float) CYCLE_MILLIS : 0;
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BAR_COUNT; i++) {
            // each bar follows the same wave, a quarter cycle after the one before it
            double angle = 2 * Math.PI * (phase + i / (double) BAR_COUNT);
            float level = mAniming ? (float) (0.55 + 0.45 * Math.sin(angle)) : 0.3f + 0.15f * (i % 2);
            float left = getPaddingLeft() + i * 2 * slot;
            canvas.drawRect(left, bottom - height * level, left + slot, bottom, mPaint);
        }
        if (mAniming) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Told first when the entry is clicked, before the player page opens.
     */
    public interface IEventListener {
        void onClick();
    }
}
