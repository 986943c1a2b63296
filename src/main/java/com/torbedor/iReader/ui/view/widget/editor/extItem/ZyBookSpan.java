/*
 * Renders an inserted book in the editor as a card: a rounded border, a cover image or placeholder
 * on the left, and title and author text to its right, with an optional arrow. Sizes, paints,
 * ellipsized text and drawable bounds are all worked out once in the constructor. drawInner only
 * paints them into the span-local area the base class has translated to. The cover comes from the
 * image cache, or is fetched and then redrawn through the base callback. setHasMore makes room for
 * the arrow by redoing the ellipsis.
 */
package com.torbedor.iReader.ui.view.widget.editor.extItem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEditorUiUtil;

public class ZyBookSpan extends ZyReplacementSpan {
    private static final int coverWidth = PluginRely.getDimen(R.dimen.dp_30);
    private static final int coverHeight = PluginRely.getDimen(R.dimen.dp_40);
    private static final int spacingTiny = PluginRely.getDimen(R.dimen.dp_4);
    private static final int spacingSmall = PluginRely.getDimen(R.dimen.dp_6);

    private static final int leftPadding = PluginRely.getDimen(R.dimen.dp_12);
    private static final int coverGap = PluginRely.getDimen(R.dimen.dp_8);
    private static final int verticalPadding = PluginRely.getDimen(R.dimen.dp_10);
    private static final int lineSpacing = PluginRely.getDimen(R.dimen.dp_4);
    private static final int arrowSize = PluginRely.getDimen(R.dimen.dp_12);
    private static final int arrowMargin = PluginRely.getDimen(R.dimen.dp_12);

    private BookInsertInfo info;

    private NinePatchDrawable ninePatch;
    private Drawable arrowDrawable;
    private Drawable selectDrawable;
    private Paint titlePaint;
    private Paint authorPaint;
    private Paint borderPaint;   // 边框
    private Paint placeholderPaint;
    private Paint coverBorderPaint;
    private RectF coverRect;
    private RectF bgRect;

    private int spanHeight;
    private String title;
    private String author;
    private Paint.FontMetrics titleMetrics;
    private Paint.FontMetrics authorMetrics;

    private int textStartX;   // 封面左边界
    private int textLeft;  // 文字左边界
    private int titleHeight;
    private int authorHeight;
    Bitmap coverBitmap;
    private Rect bounds;

    private boolean hasMore = false;

    public ZyBookSpan(BookInsertInfo info) {
        this.info = info;
        coverRect = new RectF();
        bounds = new Rect();
        // Cover height, plus padding above and below, plus the top and bottom bands the base class
        // strips off. For example, 40 + 2x10 + 2x10 dp gives 80 dp.
        spanHeight = coverHeight + verticalPadding * 2 + HEIGHT_EXTRA * 2;
        if (info != null && !StringUtil.isEmpty(info.pic)) {
            final String entryPath = PluginRely.getDownloadFullIconPathHashCode(info.pic);
            // The lookup is sized to the cover, and on a miss the same entry path and size are
            // requested asynchronously below.
            coverBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), entryPath, coverWidth, coverHeight);
            if (coverBitmap == null || coverBitmap.isRecycled()) {
                VolleyLoader.getInstance().get(info.pic, entryPath, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // Responses for another cache key are ignored. invalidate is passed null
                        // rather than this span, asking the host for a general redraw.
                        if (response.mBitmap != null && !response.mBitmap.isRecycled() && response.mCacheKey.equalsIgnoreCase(entryPath)) {
                            coverBitmap = response.mBitmap;
                            if (mCallback != null) {
                                mCallback.invalidate(null);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }
                }, coverWidth, coverHeight);
            }
        }

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(CONSTANT.EINK_COLOR_DARK);
        borderPaint.setStrokeWidth(ResourceUtils.getDimensionPixelSize2(R.dimen.common_divider_height));
        borderPaint.setAntiAlias(true);

        placeholderPaint = new Paint();
        placeholderPaint.setColor(APP.getResources().getColor(R.color.color_fff5f5f5));
        placeholderPaint.setAntiAlias(true);

        coverBorderPaint = new Paint();
        coverBorderPaint.setStyle(Paint.Style.STROKE);
        coverBorderPaint.setStrokeWidth(ResourceUtils.getDimensionPixelSize2(R.dimen.common_divider_height));
        coverBorderPaint.setColor(ThemeManager.getInstance().getColor(R.color.eink_dark));
        coverBorderPaint.setAntiAlias(true);

        titlePaint = new Paint();
        titlePaint.setColor(APP.getResources().getColor(R.color.common_text_secondary));
        titlePaint.setTextSize(PluginRely.getDimen(R.dimen.sp_12));
        titlePaint.setAntiAlias(true);

        authorPaint = new Paint();
        authorPaint.setColor(APP.getResources().getColor(R.color.common_text_tertiary));
        authorPaint.setTextSize(PluginRely.getDimen(R.dimen.sp_11));
        authorPaint.setAntiAlias(true);


        textStartX = leftPadding;
        // Text starts after the left padding, the cover and the gap, for example 12 + 30 + 8 = 50
        // dp from the span's left edge.
        textLeft = textStartX + coverWidth + coverGap;
        // hasMore is still false here, so no room for the arrow is reserved until setHasMore is
        // called.
        title = info == null ? "" : appendTypeSuffix(info.bookName);
        title = ellipsize(titlePaint, title, true);
        author = info == null ? "" : info.author;
        author = ellipsize(authorPaint, author, false);
        titleMetrics = titlePaint.getFontMetrics();
        authorMetrics = authorPaint.getFontMetrics();
        titleHeight = measureTextBounds(titlePaint, title).height();
        authorHeight = measureTextBounds(authorPaint, author).height();

        selectDrawable = PluginRely.getDrawable(R.drawable.editor_book_select);
        // These bounds use getWidth and CLOSE_EXTRA as they are now, so later changes to either do
        // not move them.
        selectDrawable.setBounds(0, HEIGHT_EXTRA, getWidth() - CLOSE_EXTRA, getHeight() - HEIGHT_EXTRA);

        arrowDrawable = PluginRely.getDrawable(R.drawable.ic_arrow_right);
        // The arrow is right-aligned, arrowMargin inside the border box, and centered vertically
        // in spanHeight.
        arrowDrawable.setBounds(getWidth() - CLOSE_EXTRA - arrowMargin - arrowSize, (spanHeight - arrowSize) / 2, getWidth() - CLOSE_EXTRA - arrowMargin, (spanHeight + arrowSize) / 2);
    }

    private String appendTypeSuffix(String title) {
        // Book types 26 and 27 get a fixed suffix appended to the title; any other type keeps the
        // name unchanged.
        title = info.bookType == 26 || info.bookType == 27 ? (title + " (听书)") : title;
        return title;
    }

    private String ellipsize(Paint paint, String str, boolean doubleWidth) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        final int strWidth = (int) paint.measureText(str);
        int district = hasMore ? (arrowSize + arrowMargin) : 0;
        // Available width is the span width minus the text start, a right padding equal to
        // leftPadding and the close strip. When hasMore is set, the arrow plus its margin is
        // subtracted too.
        int maxWidth = getWidth() - textLeft - leftPadding - CLOSE_EXTRA - district;
        final int calculateForWidth = doubleWidth ? 2 : 1;
        String newStr = str;
        if (strWidth > maxWidth) {
            final int dotWidth = (int) (paint.measureText("阅"));
            final int totalDotWidth = maxWidth;
            // Text length is estimated in widths of one wide reference character, so 300 px of
            // room over a 12 px character gives 25 characters.
            final int estimateMaxSubIndex = totalDotWidth / dotWidth;
            final int len = str.length();
            if (len > estimateMaxSubIndex) {
                if (doubleWidth) {
                    // Double-width mode keeps equal head and tail pieces around "..."; with an
                    // estimate of 25, that is the first 12 and the last 12 characters.
                    int firstIndex = estimateMaxSubIndex / 2;
                    newStr = str.substring(0, firstIndex) + "..." + str.substring(len - firstIndex, len);
                    if (totalDotWidth - paint.measureText(str) > dotWidth * 2 && len > estimateMaxSubIndex + 2) {
                        firstIndex++;
                        newStr = str.substring(0, firstIndex) + "..." + str.substring(len - firstIndex, len);
                    }

                } else {
                    String substring = str.substring(0, estimateMaxSubIndex) + "...";
                    // Single mode starts from the estimated prefix and grows it one character at a
                    // time. It stops once the previous candidate measures at least maxWidth, or
                    // the string runs out.
                    for (int i = estimateMaxSubIndex + calculateForWidth; i < len && paint.measureText(substring) < maxWidth; i++) {
                        substring = str.substring(0, i) + "...";
                    }
                    newStr = substring;
                }
            }
        }
        return newStr;
    }

    public BookInsertInfo getSource() {
        return info;
    }

    @Override
    public void drawInner(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (bgRect == null) {
            // Built on the first draw and then kept, so it uses the value getWidth had at that
            // time.
            bgRect = new RectF(0, HEIGHT_EXTRA, getWidth() - CLOSE_EXTRA, getHeight() - HEIGHT_EXTRA);
        }
        canvas.drawRoundRect(bgRect, COMMON_CORNER, COMMON_CORNER, borderPaint);
        // These coordinates are span-local, because the base draw has already translated the
        // canvas.
        final int coverTop = verticalPadding + HEIGHT_EXTRA;
        coverRect.set(textStartX, coverTop, textStartX + coverWidth, coverTop + coverHeight);
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            canvas.drawBitmap(coverBitmap, null, coverRect, paint);
        } else {
            canvas.drawRect(textStartX, coverTop, textStartX + coverWidth, coverTop + coverHeight, placeholderPaint);
        }
        // The border is stroked over both the cover bitmap and the placeholder.
        canvas.drawRect(coverRect, coverBorderPaint);

        if (info != null) {
            float halfTitleHeight = (titleMetrics.bottom - titleMetrics.top) / 2.0F;
            // The title and author lines, measured by their text bounds, are centered vertically
            // as one block. The first baseline is the block's top plus half the title font's line
            // height.
            float baseline = (getHeight() - (titleHeight + lineSpacing + authorHeight)) / 2.0F + halfTitleHeight;
            if (title != null) {
                canvas.drawText(title, textLeft, baseline, titlePaint);
            }
            if (!TextUtils.isEmpty(author)) {
                // lineSpace is negative, so subtracting half of it pushes the author baseline down
                // by half the author font's line height, past the gap.
                float lineSpace = authorMetrics.top - authorMetrics.bottom;
                float baseline2 = baseline + halfTitleHeight + lineSpacing - lineSpace / 2.0F;
                canvas.drawText(author, textLeft, baseline2, authorPaint);
            }
        }

        if (hasMore) {
            arrowDrawable.draw(canvas);
        }
    }


    @Override
    public int getCloseMarginRight() {
        return 0;
    }

    @Override
    public int getCloseMarginTop() {
        return 0;
    }

    @Override
    public int getHeight() {
        return spanHeight;
    }

    @Override
    public int getWidth() {
        return ZyEditorUiUtil.getDisplayWidth() - (EDITTEXT_PADDING_HOR + MARGIN_BG_HOR) * 2;
    }

    @Override
    public Drawable getSelectDrawable() {
        return selectDrawable;
    }

    @Override
    @VersionCode(11200)
    public boolean handleTouchEvent(int x, int y) {
        // Only a tap in the close zone counts as consumed; selecting through the hot zone below
        // still returns false.
        boolean consumed = super.handleTouchEvent(x, y);
        if (!consumed && isTouchInSpanZone(x, y)) {  // 点击整个热区进行选中
            setSelected(true, true);
        }
        return consumed;
    }

    @VersionCode(11200)
    public void setHasMore(boolean hasMore) {
        // Only the text is redone here. The arrow's bounds were fixed in the constructor, and
        // hasMore only decides in drawInner whether the arrow is drawn.
        this.hasMore = hasMore;
        // 有编辑标之后，title和author宽度进行缩短处理
        title = appendTypeSuffix(info.bookName);
        title = ellipsize(titlePaint, title, true);
        author = ellipsize(authorPaint, info.author, false);
    }
}
