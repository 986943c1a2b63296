/*
 * A TextView drawn as a pill-shaped button. onDraw fills a rounded rectangle whose corner radius
 * is half the height, then lets the TextView paint its label on top. setTheme picks the fill
 * color; DeleteView uses it to switch its delete button between an active and a greyed look. The
 * text color is set to white at construction.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class ButtonBorderView extends AppCompatTextView {
    private Paint fillPaint;
    private Paint strokePaint;

    private int borderWidth;
    /**
     * Color from the common_ink_text_primary resource, read once at construction. It is the fill
     * for theme 1 and for both the pressed and released states.
     */
    private int normalColor;

    private RectF fillRect;
    private RectF strokeRect;

    private boolean pressedState;
    /**
     * When false, onDraw also strokes an outline inset by borderWidth on every side.
     */
    private boolean solidFill = true;

    public ButtonBorderView(Context context) {
        this(context, null);
    }

    public ButtonBorderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonBorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        normalColor = PluginRely.getColor(R.color.common_ink_text_primary);
        borderWidth = Util.dipToPixel(getContext(), 0.5F);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillRect = new RectF();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Util.dipToPixel(getContext(), 0.5F));
        strokeRect = new RectF();

        setTextColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fillRect.set(0, 0, getWidth(), getHeight());
        // A radius of half the height turns both short sides into semicircles; for example, a
        // 36px-tall button gets 18px radii.
        canvas.drawRoundRect(fillRect, getHeight() / 2, getHeight() / 2, fillPaint);

        if (!solidFill) {
            strokeRect.set(fillRect.left + borderWidth, fillRect.top + borderWidth,
                    fillRect.right - borderWidth, fillRect.bottom - borderWidth);
            canvas.drawRoundRect(strokeRect, getHeight() / 2, getHeight() / 2, strokePaint);
        }

        // Called last so the label is painted over the fill instead of being hidden by it.
        super.onDraw(canvas);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
       if (pressed) {
           fillPaint.setColor(normalColor);
       } else {
           fillPaint.setColor(normalColor);
       }
        invalidate();
    }

    public void setTheme(int type) {
        // Type 1 fills with normalColor and type 2 with the fixed color 0xffececec. Any other
        // value keeps the current fill but still requests a redraw.
        switch (type) {
            case 1:
                fillPaint.setColor(normalColor);
                break;
            case 2:
                fillPaint.setColor(0xffececec);
                break;
        }
        // postInvalidate lets setTheme be called from threads other than the UI thread.
        postInvalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        if (this.borderWidth == 0) {
            invalidate();
        }
    }
}
