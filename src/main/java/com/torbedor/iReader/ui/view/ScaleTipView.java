/*
 * Draws a row of small hint-colored text labels spread evenly across the view's width, along its
 * top edge. The text color is chosen once, at construction, from the reader's night-mode setting,
 * so later mode changes do not recolor an existing instance. setLabels replaces the list and
 * requests a redraw.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;

import java.util.List;

public class ScaleTipView extends View{

    private List<String> labels;

    public ScaleTipView(Context context) {
        this(context, null);
    }

    public ScaleTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private Paint textPaint;
    private void initPaint(Context ctx) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(PluginRely.getDimen(R.dimen.sp_10));
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            textPaint.setColor(ThemeManager.getInstance().getColor(R.color.common_text_hint_night));
        } else {
            textPaint.setColor(ThemeManager.getInstance().getColor(R.color.common_text_hint));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (labels != null && labels.size() > 0) {
            int drawX;
            int drawY;
            // The first label is left-aligned at 0, the last is right-aligned to its slot, and the
            // rest are centered on theirs. The step uses integer division: width 300 with 4 labels
            // gives a step of 100, so a 20px-wide label at index 1 starts at 90. A single label
            // takes the first branch, which avoids dividing by zero.
            for (int i = 0; i < labels.size(); i++) {
                if (i == 0) {
                    drawX = 0;
                } else if (i == labels.size() - 1) {
                    drawX = (int) (getWidth() / (labels.size() - 1) * i - textPaint.measureText(labels.get(i)));
                } else {
                    drawX = (int) (getWidth() / (labels.size() - 1) * i - textPaint.measureText(labels.get(i)) / 2);
                }
                // The baseline is computed for a box running from 0 to the text height, so labels
                // sit at the top of the view whatever its height.
                drawY = getBaselineY(0, getTextHeight(textPaint), textPaint);
                canvas.drawText(labels.get(i), drawX, drawY, textPaint);
            }
        }
    }

    private int getBaselineY(final int top, final int bottom, final Paint paint) {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // This centers the font's top-to-bottom box inside top..bottom. Example: with metrics top
        // -12 and bottom 4 and a box of 16, the result is (16 - 4 - 12) / 2 + 12 = 12, so the
        // baseline sits at the ascent.
        return (bottom - top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
    }

    public static int getTextHeight(final Paint paint) {
        // A null paint gives a height of 0 instead of throwing.
        if (paint == null) {
            return 0;
        }
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        return fontMetrics.bottom - fontMetrics.top;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
        invalidate();
    }
}
