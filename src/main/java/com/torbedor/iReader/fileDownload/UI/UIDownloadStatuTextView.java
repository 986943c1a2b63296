/*
 * Draws a download action button: a text view with a coloured outline whose label and colour
 * follow a status code. bindStatus picks the label from a status-to-text map and the colour from
 * resources, applies an in-use override, then stores the status and progress. draw reads those to
 * paint the outline, a progress fill with white text clipped to the filled width, and a shade
 * while pressed. setPressed keeps the shade in step with the touch state.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

public class UIDownloadStatuTextView extends TextView {

    private int status;
    /**
     * Fraction of the width to fill; 0 draws no fill.
     */
    private double progress;
    /**
     * Maps status codes to button labels; the FREE_DOWNLOAD_STATUS key holds the fallback label.
     */
    private SparseArray<String> labels;
    private int strokeColor;
    private TextPaint textPaint;
    /**
     * Shared by the outline, the progress fill and the pressed shade, so draw resets its style and
     * colour on each pass.
     */
    private Paint strokePaint;
    private String text;
    private boolean pressed;
    private boolean inUse;
    public final static int FREE_DOWNLOAD_STATUS = 10000;

    public UIDownloadStatuTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    public UIDownloadStatuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UIDownloadStatuTextView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Every constructor calls this after super, since building the labels needs the view's context
     * for string lookups.
     */
    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
        Context context = getContext();
        labels = new SparseArray<String>();
        labels.put(4, context.getString(R.string.skin_list_use));
        labels.put(2, context.getString(R.string.skin_list_resume));
        labels.put(1, context.getString(R.string.skin_list_pause));
        labels.put(6, context.getString(R.string.plugin_installed));
        labels.put(7, context.getString(R.string.plugin_Update));
        labels.put(5, context.getString(R.string.plugin_install));
        labels.put(FREE_DOWNLOAD_STATUS, context.getString(R.string.skin_list_free_download));
    }

    /**
     * Adds or replaces a label; bindStatus only reads keys 1, 2, 4, 5, 6, 7 and
     * FREE_DOWNLOAD_STATUS.
     */
    public void setLabel(int key, String value) {
        labels.put(key, value);
    }

    public void bindStatus(int status, double progress, boolean inUse) {
        this.inUse = inUse;
        Context context = getContext();
        Resources resources = context.getResources();
        // The colour is reset on every bind, so a value from setStrokeColor lasts only until the
        // next bind.
        strokeColor = resources.getColor(R.color.common_accent_primary);
        switch (status) {
            case 2:
            case 1:
            case 4:
            case 5:
            case 7:
                text = labels.get(status);
                break;
            case 6:
                strokeColor = resources.getColor(R.color.color_common_text_secondary);
                text = labels.get(status);
                break;
            // Any unlisted status, 0 included, shows the free-download label in the accent colour.
            default:
                strokeColor = resources.getColor(R.color.color_common_accent);
                text = labels.get(FREE_DOWNLOAD_STATUS);
                break;
        }
        // Being in use overrides both the label and the colour, whatever the status.
        if (inUse) {
            text = context.getString(R.string.skin_list_useing);
            strokeColor = resources.getColor(R.color.color_common_text_secondary);
        }
        this.status = status;
        this.progress = progress;
        setGravity(Gravity.CENTER);
        setTextColor(strokeColor);
        // An empty or missing label leaves the view's previous text in place.
        if (!TextUtils.isEmpty(text)) setText(text);
        invalidate();
    }

    /**
     * Takes effect on the next draw only; the text colour is left as it was.
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        TextPaint paint = getPaint();
        Rect rect = canvas.getClipBounds();
        // The overlay paint copies the view's text size on each draw so the white text lines up in
        // size with the text drawn by super.
        textPaint.setTextSize(paint.getTextSize());

        strokePaint.setColor(strokeColor);
        // The style is set back to STROKE because the fill and pressed branches below leave it as
        // FILL.
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.save();
        canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, strokePaint);
        canvas.restore();

        // The fill is skipped at zero progress, when there is no text, or at status 4, 6, 7 or 0.
        if (progress != 0 && !TextUtils.isEmpty(text)
                && !(status == 4
                || status == 6
                || status == 7
                || status == 0)) {

            strokePaint.setStyle(Paint.Style.FILL);
            canvas.save();
            // E.g. a 200-pixel rect starting at left 0 with progress 0.35 fills up to x = 70.
            int right = (int) (rect.left + progress * rect.width());
            // Clipping to the filled part keeps the white text only over the fill, while the rest
            // keeps the text drawn by super.
            canvas.clipRect(rect.left, rect.top, right, rect.bottom);
            canvas.drawRect(rect.left, rect.top, right, rect.bottom, strokePaint);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics(); //获取字体属性
            // Centres the font's top-to-bottom box in the rect: with rect 0 to 60 and metrics top
            // -30, bottom 8, the baseline is 30 - 19 + 30 = 41.
            float baseline = rect.top + (rect.bottom - rect.top) / 2
                    - (fontMetrics.bottom - fontMetrics.top) / 2   //居中坐标
                    - fontMetrics.top ;
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, rect.centerX(), baseline, textPaint);
            canvas.restore();
        }

        if (pressed) {
            // Black at alpha 30 of 255 darkens the whole button; the next draw sets the paint
            // colour back to strokeColor.
            strokePaint.setARGB(30, 0, 0, 0);
            strokePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, strokePaint);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // postInvalidate schedules a redraw so the shade appears or clears.
        this.pressed = pressed;
        postInvalidate();
    }

}
