/*
 * RelativeLayout that draws a "current / total" page badge on top of its children when the count
 * is visible. The badge is a translucent rounded rectangle near the bottom-left corner with white
 * text centred in it. Its sizes come from dp and sp values converted to pixels at construction.
 * setPageInfo must supply a one-based index and the total before the next draw.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

/**
 * 
 *         画圆角矩形 、 画页码text
 * 
 */
public class GalleryRelativeLayout extends RelativeLayout {

    private int totalCount;
    private int currentIndex;
    private Paint paint;
    /**
     * Badge geometry in dp: the box runs from x 10 to 50 and from 30 above the bottom edge up to
     * 10 above it; 30 is also the text's centre x.
     */
    private int indicatorRight = Util.dipToPixel(getContext(), 50);
    private int indicatorTop = Util.dipToPixel(getContext(), 30);
    private int indicatorBottomMargin = Util.dipToPixel(getContext(), 20);
    private int indicatorPadding = Util.dipToPixel(getContext(), 10);
    private int indicatorTextSize = Util.sp2px(
            getContext(), 12.0F);
    private boolean countVisible;

    public GalleryRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    public GalleryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GalleryRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
    }

    public void setCountVisible(boolean b) {
        this.countVisible = b;
    }

    public void setPageInfo(int currentIndex, int totalCount) {
        this.currentIndex = currentIndex;
        this.totalCount = totalCount;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the badge over the children.
        super.dispatchDraw(canvas);
        if (countVisible) {
            // 画背景圆角矩形
            paint.setColor(0x55000000);
            RectF rectF = new RectF(indicatorPadding, getHeight() - indicatorTop, indicatorRight, getHeight()
                    - indicatorPadding);
            // The corner radius equals indicatorPadding (10dp).
            canvas.drawRoundRect(rectF, indicatorPadding, indicatorPadding, paint);

            // 画text, 中心在长方形的中心
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(getResources().getColor(R.color.white));
            textPaint.setTextSize(indicatorTextSize);

            // For example, currentIndex 3 and totalCount 12 give "3 / 12".
            String text = currentIndex + " / " + totalCount;
            float[] widths = new float[text.length()];
            textPaint.getTextWidths(text, widths);
            float textWidth = 0.0F;
            // The total text width is the sum of the per-character advances.
            for (float width : widths) {
                textWidth += width;
            }

            float textHeight = Math.abs(textPaint.ascent()) + textPaint.descent();
            // x centres the text on indicatorTop (30dp), the midpoint of 10dp and 50dp. The
            // baseline puts the text's vertical centre indicatorBottomMargin (20dp) above the
            // bottom, which is the middle of the box (10dp to 30dp up).
            canvas.drawText(
                    text,
                    // 绘制区域的中心位置的x,y
                    indicatorTop - textWidth / 2,
                    getHeight() - indicatorBottomMargin - textHeight / 2 + Math.abs(textPaint.ascent()),
                    textPaint);
        }

    }

}
