package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The text of a note popup, wrapped to at most maxWidth; mWidth and mHeight are the size the
 * wrapped text takes, known before the view is laid out.
 */
public class TaggingView extends TextView {
    public int mWidth;
    public int mHeight;

    public TaggingView(Context context, String text, int maxWidth) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(TaggingLayout.textColor());
        setText(text);
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(text == null ? "" : text, paint, Math.max(1, maxWidth),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        float widest = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            widest = Math.max(widest, layout.getLineWidth(i));
        }
        mWidth = (int) Math.ceil(widest);
        mHeight = layout.getHeight();
    }
}
