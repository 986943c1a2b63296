package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * The text of a footnote popup, which may hold links: it is first added unseen to measure itself
 * (startLayout), then hands its size to the positioner, which shows it in the popup. A tap on a
 * link goes to the save listener with the link's target.
 */
public class TaggingViewExtended extends TextView {

    public interface OnSaveListener {
        void onSave(String highLightId);
    }

    public interface OnMeasureListener {
        void onMeasured(int contentWidth, int contentHeight);
    }

    private final int mMaxWidth;
    private OnSaveListener mSaveListener;
    private OnMeasureListener mPositioner;
    private boolean mWaitingLayout;

    public TaggingViewExtended(Context context, String summary, int maxWidth, int marginX, int marginY) {
        super(context);
        mMaxWidth = maxWidth;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(TaggingLayout.textColor());
        setMaxWidth(maxWidth);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(withLinks(summary == null ? "" : summary));
    }

    public void setOnSaveListener(OnSaveListener listener) {
        mSaveListener = listener;
    }

    public void setPositioner(OnMeasureListener positioner) {
        mPositioner = positioner;
    }

    /** The size is handed to the positioner once the view has been laid out. */
    public void startLayout() {
        mWaitingLayout = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mWaitingLayout && mPositioner != null) {
            mWaitingLayout = false;
            final int w = Math.min(getMeasuredWidth(), mMaxWidth);
            final int h = getMeasuredHeight();
            post(new Runnable() {
                @Override
                public void run() {
                    mPositioner.onMeasured(w, h);
                }
            });
        }
    }

    private CharSequence withLinks(String summary) {
        Spanned html = Html.fromHtml(summary);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mSaveListener != null) {
                        mSaveListener.onSave(span.getURL());
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
