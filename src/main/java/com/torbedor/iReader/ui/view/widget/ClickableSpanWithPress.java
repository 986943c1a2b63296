package com.torbedor.iReader.ui.view.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link in its own colour, underlined if asked, drawn half transparent while pressed
 * (LinkMovementMethodWithPress sets the pressed state).
 */
public abstract class ClickableSpanWithPress extends ClickableSpan {
    private final int mTextColor;
    private boolean mPressed;
    private boolean mUnderLine;

    public ClickableSpanWithPress(int textColor) {
        mTextColor = textColor;
    }

    public void setUnderLine(boolean underLine) {
        mUnderLine = underLine;
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(mUnderLine);
        ds.setColor(mPressed ? Color.argb(Color.alpha(mTextColor) / 2, Color.red(mTextColor),
                Color.green(mTextColor), Color.blue(mTextColor)) : mTextColor);
    }
}
