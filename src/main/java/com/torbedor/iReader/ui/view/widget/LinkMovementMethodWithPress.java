package com.torbedor.iReader.ui.view.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that shows a ClickableSpanWithPress pressed while the finger is on it, and tells
 * the IPressedListener whether a touch went down on a link.
 */
public class LinkMovementMethodWithPress extends LinkMovementMethod {
    private ClickableSpanWithPress mPressedSpan;
    private IPressedListener mPressedListener;

    public void setPressedListener(IPressedListener listener) {
        mPressedListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = findSpan(widget, buffer, event);
            if (mPressedListener != null) {
                mPressedListener.touchDown(mPressedSpan != null);
            }
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (mPressedSpan != null && findSpan(widget, buffer, event) != mPressedSpan) {
                release(buffer);
            }
        } else if (mPressedSpan != null) {
            if (action == MotionEvent.ACTION_UP) {
                mPressedSpan.onClick(widget);
                release(buffer);
                widget.invalidate();
                return true;
            }
            release(buffer);
        }
        widget.invalidate();
        return mPressedSpan != null || super.onTouchEvent(widget, buffer, event);
    }

    private void release(Spannable buffer) {
        mPressedSpan.setPressed(false);
        mPressedSpan = null;
        Selection.removeSelection(buffer);
    }

    private static ClickableSpanWithPress findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpanWithPress[] spans = buffer.getSpans(offset, offset, ClickableSpanWithPress.class);
        return spans.length > 0 ? spans[0] : null;
    }

    public interface IPressedListener {
        /** @param touch whether the touch went down on a link */
        void touchDown(boolean touch);
    }
}
