/*
 * Draws a fixed-width title-bar menu item: an icon bitmap centered in the view, with an optional
 * red pill-shaped count badge over its upper right. setCount turns an integer into the badge text,
 * sizes countPaint for it and caches the text width. onDraw then builds the badge rectangle from
 * that cached width on each draw. The paints, icon and paddings are created once in the
 * constructor, and pressing dims the whole view to half opacity.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.ITitlebarMenu;

public class BubbleView extends View implements OnThemeChangedListener, ITitlebarMenu {
    private TextPaint titlePaint;
    private TextPaint countPaint;
    private Paint bgPaint;

    private Context context;

    /**
     * Taken from the icon_batch_down drawable in initPaints. onDraw centers it and places the
     * badge from its top edge, so a draw needs it to be non-null.
     */
    private Bitmap bitmap;
    private RectF rect;
    /**
     * Empty text means no badge is drawn. It starts empty, so nothing shows until setCount gets a
     * positive count.
     */
    private String countText = "";
    /**
     * Pixel width of countText in countPaint, measured in setCount after the text size is chosen.
     * onDraw reuses it instead of measuring on every frame.
     */
    private float countWidth;
    private int horizontalPadding;
    private int verticalPadding;
    private int cornerRadius;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        titlePaint = new TextPaint();
        titlePaint.setTextSize(Util.dipToPixel(context, 14));
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(Color.parseColor("#FF222222"));

        countPaint = new TextPaint();
        countPaint.setTextSize(Util.dipToPixel(context, 10));
        countPaint.setAntiAlias(true);
        countPaint.setStyle(Paint.Style.FILL);
        countPaint.setColor(Color.parseColor("#FFFFFFFF"));

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#FFD12E33"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_batch_down);
        if (drawable != null) {
            bitmap = drawable.getBitmap();
        }

        rect = new RectF();
        // These pixel sizes shape the badge: its height is twice verticalPadding (14dp), and its
        // width is the text width plus horizontalPadding.
        horizontalPadding = Util.dipToPixel(8);
        verticalPadding = Util.dipToPixel(7);
        cornerRadius = Util.dipToPixel(3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is whatever size the parent's spec carries, in any mode, while the width is
        // always 62dp.
        int textHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(Util.dipToPixel(context, 62), textHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int focusX = getWidth() / 2;
        int focusY = getHeight() / 2;

        Paint.FontMetricsInt fontMetricsInt = titlePaint.getFontMetricsInt();
        int titleY = (fontMetricsInt.bottom - fontMetricsInt.top) / 2;


        int size = fontMetricsInt.bottom;

        // The icon is centered both ways, and its top edge, bitmapY, becomes the badge's vertical
        // center.
        int bitmapY = (getHeight() -bitmap.getHeight()) / 2;
        int bitmapX = (getWidth() - bitmap.getWidth()) / 2;

        canvas.drawBitmap(bitmap, bitmapX, bitmapY, countPaint);

        if (!StringUtil.isEmpty(countText)) {
            Paint.FontMetricsInt countPaint = this.countPaint.getFontMetricsInt();

            // The badge starts at the horizontal center and spans bitmapY ± verticalPadding, so it
            // straddles the icon's top edge right of center. Using half the height as the corner
            // radius makes both ends fully round.
            rect.set(getWidth() / 2, bitmapY - verticalPadding, getWidth() / 2 + countWidth + horizontalPadding, bitmapY+ verticalPadding);
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, bgPaint);

            // Centers the text in the badge. The rect is countWidth + horizontalPadding wide, so
            // the text starts horizontalPadding/2 in. For example, countWidth 12 and padding 16
            // give a 28px badge with the text at left + 8.
            int countX = (int) (rect.left + (rect.width() - (countWidth)) / 2);

            int y = (int) ((rect.height() + horizontalPadding) / 2 + (countPaint.bottom - countPaint.top) / 2 -
                    countPaint.bottom);

            canvas.drawText(countText, countX, y, this.countPaint);
        }
    }

    @Override
    public void onThemeChanged(boolean isNightTheme) {

    }

    /**
     * Zero or a negative count hides the badge; counts above 99 show as "99+".
     */
    public void setCount(int count) {
        if(count < 0){
            countText = "";
            return;
        }
        // "99+" is drawn at a smaller 7dp text size to fit the badge, while one- and two-digit
        // counts use 10dp.
        if (count > 99) {
            countText = "99+";
            countPaint.setTextSize(Util.dipToPixel(getContext(), 7));
        } else if(count > 0){
            countText = String.valueOf(count);
            countPaint.setTextSize(Util.dipToPixel(getContext(), 10));
        } else {
            countText = "";
        }
        // Measuring after the size change keeps countWidth in step with the paint onDraw will use.
        // Swapping these steps would size the badge for the previous text size.
        countWidth = countPaint.measureText(countText);
        invalidate();
    }

    @Override
    public void setColorFilter(@ColorInt int color) {
        this.postInvalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // Half opacity is the only pressed feedback, and the alpha applies to the icon and
            // badge together.
            setAlpha(0.5f);
        } else {
            setAlpha(1.0f);
        }
    }
}
