/*
 * A ReplacementSpan that keeps the original emoticon text and draws the short form from
 * ZyEditorHelper.getEmotSimpleFormat in its place. That short form is computed once, in the
 * constructor. getSize and draw both use the short form, so the space the span takes matches what
 * it paints at the baseline.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

public class ZyEmotCharSpan extends ReplacementSpan {
    private String source;
    private String simpleFormat;

    public ZyEmotCharSpan(String emotChar) {
        this.source = emotChar;
        this.simpleFormat = ZyEditorHelper.getEmotSimpleFormat(source);
    }

    public String getSource() {
        return source;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the line keeps the height of the text around the span.
        return Math.round(paint.measureText(simpleFormat, 0, simpleFormat.length()));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(simpleFormat, 0, simpleFormat.length(), x, y, paint);
    }
}
