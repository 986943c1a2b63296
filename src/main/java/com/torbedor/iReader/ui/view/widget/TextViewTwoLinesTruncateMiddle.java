package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A title of at most two lines; a longer one keeps its start and its end and loses its middle.
 */
public class TextViewTwoLinesTruncateMiddle extends TextView {
    private static final int MAX_LINES = 2;

    private CharSequence mFullText;
    private boolean mTruncating;

    public TextViewTwoLinesTruncateMiddle(Context context) {
        super(context);
    }

    public TextViewTwoLinesTruncateMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mTruncating) {
            mFullText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (TextUtils.isEmpty(mFullText) || available <= 0) {
            return;
        }
        StaticLayout full = new StaticLayout(mFullText, getPaint(), available, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        CharSequence shown = mFullText;
        if (full.getLineCount() > MAX_LINES) {
            // two lines' width, less a little for the words that do not fill a line
            float room = available * MAX_LINES - getPaint().measureText("\u2026") * 2;
            shown = TextUtils.ellipsize(mFullText, getPaint(), room, TextUtils.TruncateAt.MIDDLE);
        }
        if (!TextUtils.equals(shown, getText())) {
            mTruncating = true;
            setText(shown);
            mTruncating = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
