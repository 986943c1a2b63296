/*
 * A plain View that reports its own movement and removal. Whenever it is shifted with
 * offsetTopAndBottom it passes its new top to one listener, and when it is detached from the
 * window it notifies a second listener. Both listeners are optional, and each setter call replaces
 * the previous listener.
 */
package com.torbedor.iReader.ui.view.widget.linkageView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class LinkageFloatPlaceHolderView extends View {

    private OnOffsetTopAndBottomListener offsetListener;
    private OnDetachedFromWindowListener detachListener;

    public LinkageFloatPlaceHolderView(Context context) {
        super(context);
    }

    public LinkageFloatPlaceHolderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkageFloatPlaceHolderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        if (offsetListener != null) {
            // The listener receives the resulting top after the shift, not the offset itself; a
            // top of 100 moved by -30 reports 70.
            offsetListener.onOffsetTopAndBottom(getTop());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachListener != null) {
            // This is called after the superclass detach work has run.
            detachListener.onDetached();
        }
    }

    public void setOnOffsetTopAndBottomListener(OnOffsetTopAndBottomListener l) {
        offsetListener = l;
    }

    public void setOnDetachedFromWindowListener(OnDetachedFromWindowListener l) {
        detachListener = l;
    }

    public interface OnOffsetTopAndBottomListener {
        void onOffsetTopAndBottom(int top);
    }

    public interface OnDetachedFromWindowListener {
        void onDetached();
    }

}
