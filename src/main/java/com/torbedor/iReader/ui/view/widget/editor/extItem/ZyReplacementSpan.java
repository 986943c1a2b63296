/*
 * Base for block-like spans in the rich editor that replace a run of text with a custom-drawn box
 * as wide as the text area. getSize reserves the line height from getHeight. draw positions and
 * translates the canvas, records where the span landed, and lets the subclass paint through
 * drawInner, then adds the selection drawable and close icon when selected. The touch methods test
 * against that recorded location, so hit testing reflects the latest draw. Selection changes and
 * close clicks are reported through the Callback.
 */
package com.torbedor.iReader.ui.view.widget.editor.extItem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEditorUiUtil;

public abstract class ZyReplacementSpan extends ReplacementSpan {
    /**
     * 元素宽度：屏幕宽度减去 EditText 左右 padding，再减 1
     */
    public int mTotalWidth = ZyEditorUiUtil.getDisplayWidth() - EDITTEXT_PADDING_HOR * 2 - 1;
    /**
     * EditText 单侧水平 padding
     */
    protected static final int EDITTEXT_PADDING_HOR = CONSTANT.DP_PAGE_MARGIN_HOR;
    protected static final int MARGIN_CLOSE = - Util.dipToPixel2(10);
    /**
     * 左右 margin，对称；
     */
    protected static final int MARGIN_BG_HOR = 0;
    /**
     * 元素在行内向上移动的补偿
     */
    private static final int baseMargin = 0;
    /**
     * 计算 descent 时相对基准线的偏移
     */
    private static final int descentOffset = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_9);
    private Paint.FontMetricsInt fontMetrics;
    private int horizontalMargin;

    protected final static int COMMON_CORNER = PluginRely.getDimen(R.dimen.dp_4);
    protected final static int HEIGHT_EXTRA = PluginRely.getDimen(R.dimen.dp_10);
    /**
     * Not final: setHorizontalExtra changes it for every span. Subclasses that compute bounds in
     * their constructor keep whatever value was current then.
     */
    protected static int CLOSE_EXTRA = PluginRely.getDimen(R.dimen.dp_10);
    /**
     * Filled in by draw in the EditText's coordinates; it is empty until the first draw.
     */
    protected Rect mLocationInEditText;

    private boolean selected;
    private Bitmap closeIcon;
    private Paint strokePaint;

    protected Callback mCallback;

    public ZyReplacementSpan() {
        initMarginHor();
        mLocationInEditText = new Rect();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(PluginRely.getDimen(R.dimen.dp_1));
        strokePaint.setColor(APP.getResources().getColor(R.color.common_accent_primary));

        closeIcon = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.zyeditor_span_close);
    }

    public void initMarginHor() {
        horizontalMargin = ZyReplacementSpan.MARGIN_BG_HOR;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setSelected(boolean select) {
        setSelected(select, false);
    }

    /**
     * The callback hears every call with both new and old values, even when the state does not
     * change. invalidate is only requested on a real change.
     */
    protected void setSelected(boolean select, boolean selectByDerived) {
        if (mCallback != null) {
            mCallback.onSelectStatusChanged(this, select, selected, selectByDerived);
        }
        if (selected != select) {
            selected = select;
            if (mCallback != null) {
                mCallback.invalidate(this);
            }
        }
    }

    /**
     * 计算文字边界，使用 getTextBounds；
     *
     * @param text 待计算文本；
     */
    Rect measureTextBounds(@NonNull Paint paint, @NonNull String text) {
        Rect r = new Rect();
        if (TextUtils.isEmpty(text)) {
            return r;
        }
        paint.getTextBounds(text, 0, text.length(), r);
        return r;
    }

    private boolean isInCloseZone(int x, int y) {
        // The close zone is a box at the top-right corner of the last drawn location: the size of
        // the close icon plus twice the close margins. With zero margins it is exactly the icon's
        // area.
        return closeIcon != null &&
                x > (mLocationInEditText.right - getCloseMarginRight() * 2 - closeIcon.getWidth()) &&
                x < mLocationInEditText.right &&
                y > mLocationInEditText.top &&
                y < (mLocationInEditText.top + getCloseMarginTop() * 2 + closeIcon.getHeight());
    }

    protected boolean isTouchInSpanZone(int x, int y) {
        return mLocationInEditText.contains(x, y);
    }

    public boolean interceptTouchEvent(int x, int y) {
        return isTouchInSpanZone(x, y);
    }

    /**
     * Only the close zone is handled here and reported as consumed; subclasses can extend this for
     * other taps.
     */
    public boolean handleTouchEvent(int x, int y) {
        if (mCallback != null && isInCloseZone(x, y)) {
            mCallback.clickClose(this);
            return true;
        }
        return false;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       @IntRange(from = 0) int start, @IntRange(from = 0) int end,
                       @Nullable Paint.FontMetricsInt fm) {
        // Cached so that draw can place the span against the font's descent.
        fontMetrics = paint.getFontMetricsInt();
        if (fm != null) {
            // Half the span height sits above the baseline, and the rest, less descentOffset, sits
            // below it. For a height of 80 and an offset of D, top and ascent become -40, and
            // bottom and descent become 40 - D.
            int baseline = baseMargin + getHeight() / 2; // 基准线
            int descent = baseline - descentOffset; // 基准线下方
            // 1. 负数指相对于 baseline 向上偏移
            fm.top = fm.ascent = -(baseline);
            // 2. 正数指相对于 baseline 向下偏移
            fm.bottom = descent;
            fm.descent = descent;
        }
        // The width is the fixed item width, whatever text the span covers.
        return mTotalWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start,
                     @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (fontMetrics == null) {
            fontMetrics = paint.getFontMetricsInt();
        }

        // The span's bottom is placed at the font's descent below baseline y, then clamped so the
        // span never starts above the line top.
        int spanTop = y + fontMetrics.descent - getHeight();
        if (spanTop < top) {
            spanTop = top;
        }
        spanTop -= baseMargin;

        canvas.save();

        // After this translation, subclasses draw in span-local coordinates, with the origin at
        // the span's top-left corner.
        canvas.translate(x + horizontalMargin, spanTop);
        mLocationInEditText.left = (int) (x + horizontalMargin);
        mLocationInEditText.top = spanTop;
        mLocationInEditText.right = mLocationInEditText.left + getWidth();
        mLocationInEditText.bottom = mLocationInEditText.top + getHeight();
        drawInner(canvas, text, start, end, x, top, y, bottom, paint);
        if (selected) {
            if (getSelectDrawable() != null) {
                getSelectDrawable().draw(canvas);
            }
            if (closeIcon != null && !closeIcon.isRecycled()) {
                canvas.drawBitmap(closeIcon, getWidth() - getCloseMarginRight() - closeIcon.getWidth(),
                        getCloseMarginTop(), paint);
            }
        }
        canvas.restore();
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void drawInner(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint);

    public abstract Drawable getSelectDrawable();

    public abstract int getCloseMarginRight();

    public abstract int getCloseMarginTop();

    @VersionCode(11200)
    public Rect getLocationInParent() {
        return mLocationInEditText;
    }

    @VersionCode(11200)
    public Rect getContentLocationInParent() {
        // Strips the right close strip and the top and bottom bands, leaving the area where a
        // subclass draws its content box.
        Rect rect = new Rect(mLocationInEditText);
        rect.right -= CLOSE_EXTRA;
        rect.top += HEIGHT_EXTRA;
        rect.bottom -= HEIGHT_EXTRA;
        return rect;
    }

    @VersionCode(11200)
    public static void setHorizontalExtra(int horizontalExtra) {
        CLOSE_EXTRA = horizontalExtra;
    }

    public interface Callback {
        @VersionCode(11200)
        void onImgReady();

        @VersionCode(11200)
        void onSelectStatusChanged(ZyReplacementSpan span, boolean newStatus, boolean oldStatus, boolean selectByDerived);

        void clickClose(ZyReplacementSpan span);

        void invalidate(ZyReplacementSpan span);
    }
}
