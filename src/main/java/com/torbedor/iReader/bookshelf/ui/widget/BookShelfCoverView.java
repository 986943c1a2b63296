/*
 * Draws a bookshelf cover in one of two modes: a single book with an optional loading or
 * load-failed overlay, or a folder showing up to four covers in a 2×2 grid above a white strip
 * with a count label. bindBook picks the mode, and a non-empty folderCountText is the marker that
 * turns grid and label drawing on; refresh clears it for single books. setCoverWidth works out
 * every text position, icon bound, strip and grid slot from mRectCover, so the draw methods depend
 * on it having run. Slots first hold cached or default covers, and CoverImageListener replaces
 * them through setCoverBitmap when a download finishes.
 */
package com.torbedor.iReader.bookshelf.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import reader.helper.BookFormatUtils;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
import localbook.scan.LocalBookImporter;
import app.bookshelf.model.BookInfo2;
import app.bookshelf.model.ProgressInfo;
import app.cloudsync.BookExtraHelper;

public class BookShelfCoverView extends BookCoverView {
    private static final int defaultCoverWidth = PluginRely.getDimen(R.dimen.dp_160);
    /**
     * Shared failure text; its width also fixes failTextX in setCoverWidth.
     */
    private static final String loadFailTip = ResourceUtils.getString3(R.string.tips_load_fail);


    private String folderCountText;
    private Paint textPaint;
    private float folderTextX;
    private float folderTextY;
    private int coverPadding;
    /**
     * Progress of the bound local book, held by reference; it is null for folders or when nothing
     * is bound, which hides the overlay.
     */
    private ProgressInfo coverState;
    private String loadingText;
    private Drawable retryIcon;
    private float failTextX;
    private float failTextY;
    private float progressTextX;
    private float progressTextY;
    private Drawable coverBackground;
    private GradientDrawable folderBackground;
    /**
     * Folder grid bitmaps in row-major order: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right.
     */
    private Bitmap coverBitmap0;
    private Bitmap coverBitmap1;
    private Bitmap coverBitmap2;
    private Bitmap coverBitmap3;
    private Rect coverSlot0;
    private Rect coverSlot1;
    private Rect coverSlot2;
    private Rect coverSlot3;
    /**
     * Size of each grid slot, also used as the decode size for cached and requested slot bitmaps.
     */
    private int slotWidth;
    private int slotHeight;
    private boolean selected2;

    public BookShelfCoverView(Context context) {
        super(context);
    }

    public BookShelfCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookShelfCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawCustom(Canvas canvas) {
        drawSelectMark(canvas);
    }

    @Override
    protected boolean drawCustomCover(Canvas canvas) {
        return drawPlaceholder(canvas);
    }

    @Override
    protected void drawCustomUnderMask(Canvas canvas) {
        drawCoverContent(canvas);
    }

    /**
     * 更新本地书加载进度
     */
    public void updateLoadProgress(ProgressInfo progress) {
        if (progress == null) {
            return;
        }
        // The object is kept by reference, so the clamping below also rewrites the caller's
        // ProgressInfo.
        coverState = progress;
        // Percent is a fraction kept within 0..1; for example, 1.3 becomes 1 and shows as 100.
        if (coverState.percent < 0) {
            coverState.percent = 0;
        } else if (coverState.percent > 1) {
            coverState.percent = 1;
        }
        // A total of 1 shows a percentage, and any other total shows the failure text.
        if (1 == coverState.total) {
            // The cast truncates toward zero, so 0.456 gives 45.
            int intPercent = (int) (coverState.percent * 100);
            loadingText = ResourceUtils.getFormattedString(R.string.tips_load_progress, intPercent);
            // The text width changes with the number, so its x is centred again each time; this is
            // skipped before init has created the paint.
            if (textPaint != null)
                progressTextX = mRectCover.centerX() - textPaint.measureText(loadingText) / 2;
        } else {
            loadingText = loadFailTip;
        }
        // postInvalidate lets progress updates arrive from any thread.
        postInvalidate();
    }

    /**
     * Switches the view between folder and single-book mode for item and sets the corner tag; a
     * null item leaves the current state unchanged.
     */
    @VersionCode(10700)
    public void bindBook(BookInfo2 item) {
        if (item == null) {
            return;
        }
        // Folder path: clears progress, tag and stereo state and the old grid bitmaps before
        // loading new ones.
        if (item.isTypeTwo()) {
            isMainThread();
            refresh();
            // A null book list counts as zero, giving a label with 0 and no slot loads.
            int length = item.books == null ? 0 : item.books.size();
            folderCountText = String.format(APP.getString(R.string.bookshelf_cover_foldercount), length);
            // Only the first four books get a slot: with 7 books the label shows 7, but covers are
            // loaded for books 0–3 only.
            int count = length < 4 ? length : 4;
            for (int i = 0; i < count; i++) {
                loadCoverFromUrl(item.books.get(i).bookType, item.books.get(i).bookId, item.books.get(i).path, i);
            }
            postInvalidate();
        } else {
            // refresh empties folderCountText, so drawing falls back to the single-cover path.
            refresh();
            // Supported local formats also pass the file path to setCover; other books are set by
            // type and id only.
            if (BookFormatUtils.isSupportedType(item.bookId)) {
                setCover(item.bookType, item.bookId, item.path);
            } else {
                setCover(item.bookType, item.bookId);
            }
            // A null progress returns early inside updateLoadProgress.
            updateLoadProgress(item.progress);
        }
        // isTop wins over isChecked when both are set.
        if (item.isTop) {
            setRTTag(1);
        } else if (item.isChecked) {
            setRTTag(3);
        } else {
            setRTTag(0);
        }
    }

    /**
     * 封面上方阴影高度
     */
    public int layoutTagText() {
        return mShadowHeightTop;
    }

    /**
     * 封面侧边阴影宽度
     */
    public int ensureDefaultCover() {
        return mShadowWidth;
    }

    /**
     * Recomputes every cached drawing position from the new mRectCover after the base class
     * resizes. It uses textPaint, both backgrounds and the slot rects without null checks, so init
     * must have run first.
     */
    @Override
    protected void setCoverWidth(int width, boolean hasSelectedEdge, boolean hasSpace) {
        super.setCoverWidth(width, hasSelectedEdge, hasSpace);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int fontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // This baseline centres the text vertically; fontMetrics.top is negative, so with a font
        // height of 18 and top −15 the baseline lands at centerY + 6.
        progressTextY = mRectCover.centerY() - (fontHeight >> 1) - fontMetrics.top;

        int iconSideLen = CONSTANT.DP_20;
        int iconMargin = CONSTANT.DP_4;
        failTextX = mRectCover.centerX() - textPaint.measureText(loadFailTip) / 2;
        // The failure text moves down by half of icon plus margin, so the icon-over-text group
        // stays centred on the cover.
        failTextY = progressTextY + ((iconSideLen + iconMargin) >> 1);

        retryIcon = ResourceUtils.getDrawable2(R.drawable.ic_retry);
        int iconStartX = mRectCover.centerX() - (iconSideLen >> 1);
        // The retry icon's bottom sits iconMargin above the top of the failure text.
        int iconBottom = (int) (failTextY + fontMetrics.top - iconMargin);
        retryIcon.setBounds(iconStartX, iconBottom - iconSideLen, iconStartX + iconSideLen, iconBottom);

        coverBackground.setBounds(mRectCover);
        // The label strip is a fifth of the cover height, for example 40 for a 200-pixel cover,
        // and is inset by the edge width on the left, right and bottom.
        int foldWidth = (int) (mRectCover.height() * 0.2);
        folderBackground.setBounds(mRectCover.left + getCoverEdgeWidth(), mRectCover.bottom - getCoverEdgeWidth() - foldWidth, mRectCover.right - getCoverEdgeWidth(), mRectCover.bottom - getCoverEdgeWidth());
        // This is the strip height beyond the font, never negative; half goes above the label to
        // centre it.
        int diff = foldWidth - fontHeight > 0 ? foldWidth - fontHeight : 0;
        folderTextX = ensureDefaultCover() + coverPadding;
        folderTextY = mHeight - mShadowHeightBottom - foldWidth + diff / 2 - fontMetrics.top;

        // Two columns with padding at both sides and between: a 160-wide cover with padding 6
        // gives (160 − 18) / 2 = 71-wide slots, 71 × 4 / 3 = 94 tall, by integer division.
        slotWidth = (mRectCover.width() - coverPadding * 3) / 2;
        slotHeight = slotWidth * 4 / 3;
        // The grid origin is offset by the side and top shadow sizes that ensureDefaultCover and
        // layoutTagText return.
        int slotLeft = ensureDefaultCover() + coverPadding;
        int slotTop = layoutTagText() + coverPadding;
        coverSlot0.set(slotLeft, slotTop, slotLeft + slotWidth, slotTop + slotHeight);
        // Slots 1 and 3 start one padding right of slot 0, and slots 2 and 3 start one padding
        // below it.
        coverSlot1.set(coverSlot0.right + coverPadding, slotTop, coverSlot0.right + coverPadding + slotWidth, slotTop + slotHeight);
        coverSlot2.set(slotLeft, coverSlot0.bottom + coverPadding, slotLeft + slotWidth, coverSlot0.bottom + coverPadding + slotHeight);
        coverSlot3.set(coverSlot0.right + coverPadding, coverSlot0.bottom + coverPadding, coverSlot0.right + coverPadding + slotWidth, coverSlot0.bottom + coverPadding + slotHeight);
    }

    /**
     * Creates the paint, backgrounds and slot rects before super.init(), so they exist for any
     * sizing or drawing that follows.
     */
    @Override
    protected void init() {
        coverPadding = CONSTANT.DP_6;
        coverBackground = new ColorDrawable(APP.getResources().getColor(R.color.common_bg_dark));
        folderBackground = new GradientDrawable();
        folderBackground.setColor(Color.WHITE);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(CONSTANT.EINK_COLOR_DARK);
        textPaint.setTextSize(CONSTANT.DP_13);

        coverSlot0 = new Rect();
        coverSlot1 = new Rect();
        coverSlot2 = new Rect();
        coverSlot3 = new Rect();
        super.init();
    }

    /**
     * 绘制书籍加载中和加载失败的状态
     */
    private void drawSelectMark(Canvas canvas) {
        // Nothing is drawn unless a load has passed 0% or has failed.
        if (!isLoadingVisible()) {
            return;
        }
        drawMask(canvas);
        if (!StringUtil.isEmpty(loadingText) && textPaint != null) {
            // Any total other than 1 that reaches here is the failure state, drawn with the retry
            // icon above its text.
            if (1 != coverState.total) {
                if (retryIcon != null) {
                    retryIcon.draw(canvas);
                }
                canvas.drawText(loadingText, failTextX, failTextY, textPaint);
            } else {
                canvas.drawText(loadingText, progressTextX, progressTextY, textPaint);
            }
        }
    }

    /**
     * 绘制文件夹中的多个封面
     */
    @VersionCode(10700)
    private boolean drawPlaceholder(Canvas canvas) {
        // Returns false outside folder mode, and true once the grid has been drawn.
        if (TextUtils.isEmpty(folderCountText)) {
            return false;
        }
        if (coverBackground != null) {
            coverBackground.draw(canvas);
        }
        // A slot is skipped if its bitmap is unset or BM.isRecycle flags it, or if setCoverWidth
        // has not sized the slot yet.
        if (!BM.isRecycle(coverBitmap0) && !coverSlot0.isEmpty()) {
            canvas.drawBitmap(coverBitmap0, null, coverSlot0, getPaintCover());
            drawCoverEdge(canvas, coverSlot0);
        }
        if (!BM.isRecycle(coverBitmap1) && !coverSlot1.isEmpty()) {
            canvas.drawBitmap(coverBitmap1, null, coverSlot1, getPaintCover());
            drawCoverEdge(canvas, coverSlot1);
        }
        if (!BM.isRecycle(coverBitmap2) && !coverSlot2.isEmpty()) {
            canvas.drawBitmap(coverBitmap2, null, coverSlot2, getPaintCover());
            drawCoverEdge(canvas, coverSlot2);
        }
        if (!BM.isRecycle(coverBitmap3) && !coverSlot3.isEmpty()) {
            canvas.drawBitmap(coverBitmap3, null, coverSlot3, getPaintCover());
            drawCoverEdge(canvas, coverSlot3);
        }
        return true;
    }

    /**
     * Insets the rectangle by half the edge stroke, because a stroke is centred on its path; this
     * keeps the outline inside the slot.
     */
    private void drawCoverEdge(Canvas canvas, Rect rect) {
        canvas.drawRect(rect.left + mCoverEdgeWidthHalf, rect.top + mCoverEdgeWidthHalf,
                rect.right - mCoverEdgeWidthHalf, rect.bottom - mCoverEdgeWidthHalf, mPaintCoverEdge);
    }

    /**
     * Draws the folder label strip with a divider along its top and the count text; it draws
     * nothing in single-book mode.
     */
    @VersionCode(10700)
    private void drawCoverContent(Canvas canvas) {
        if (!TextUtils.isEmpty(folderCountText)) {
            if (folderBackground != null) {
                folderBackground.draw(canvas);
                Rect rect = folderBackground.getBounds();
                canvas.drawLine(rect.left, rect.top, rect.right, rect.top, mPaintCoverEdge);
            }
            if (textPaint != null) {
                canvas.drawText(folderCountText, folderTextX, folderTextY, textPaint);
            }
        }
    }

    /**
     * Clears the progress state and the base class's tag and stereo drawing before a folder bind.
     */
    @VersionCode(10700)
    private void isMainThread() {
        coverState = null;
        clearTag();
        clearStereo();
    }

    /**
     * Empties the folder label, which turns grid drawing off, and drops all four slot bitmaps.
     */
    @VersionCode(10700)
    private void refresh() {
        folderCountText = "";
        coverBitmap0 = null;
        coverBitmap1 = null;
        coverBitmap2 = null;
        coverBitmap3 = null;
    }

    /**
     * Shows the cached cover at slot size if one exists; otherwise it puts a default cover in the
     * slot now and requests the image for the listener to swap in.
     */
    @VersionCode(10700)
    private void loadLocalCover(int bookType, int bookId, int slot) {
        String imgUrl = BookExtraHelper.getCoverUrl(bookType, bookId);
        String coverPath = PATH.getCoverPathName(bookType, bookId);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(coverPath, slotWidth, slotHeight);

        if (BM.isRecycle(bitmap)) {
            bitmap = getDefaultCover(slotWidth, slotHeight);
            requestCover(imgUrl, coverPath, slot);
        }
        setCoverBitmap(bitmap, slot);

    }

    /**
     * Supported local formats get a bundled default cover chosen by file path, leaving url and
     * cachePath empty; other books read the cached cover decoded at slot size.
     */
    @VersionCode(11500)
    private void loadCoverFromUrl(int bookType, int bookId, String path, int coverIndex) {
        String url = "";
        Bitmap bitmap;
        String cachePath = "";
        if (BookFormatUtils.isSupportedType(bookId)) {
            bitmap = VolleyLoader.getInstance().get(getContext(), LocalBookImporter.getDefaultCoverResId(path));
        } else {
            url = BookExtraHelper.getCoverUrl(bookType, bookId);
            cachePath = PATH.getCoverPathName(bookType, bookId);
            bitmap = VolleyLoader.getInstance().getCachedBitmap(cachePath, slotWidth, slotHeight);
        }
        // On a miss the slot shows a default cover at once and a download starts for that slot.
        if (BM.isRecycle(bitmap)) {
            bitmap = getDefaultCover(slotWidth, slotHeight);
            requestCover(url, cachePath, coverIndex);
        }
        setCoverBitmap(bitmap, coverIndex);
    }

    /**
     * 设定封面文件夹中第几个位置的图片
     */
    @VersionCode(10700)
    void setCoverBitmap(Bitmap bitmap, int coverIndex) {
        switch (coverIndex) {
            case 0:
                coverBitmap0 = bitmap;
                break;
            case 1:
                coverBitmap1 = bitmap;
                break;
            case 2:
                coverBitmap2 = bitmap;
                break;
            // Every other index lands here, negatives included.
            default:
                coverBitmap3 = bitmap;
                break;
        }
    }

    /**
     * The listener carries the cache path and slot index, so the finished image goes to the right
     * slot of this view.
     */
    @VersionCode(10700)
    private void requestCover(String imgUrl, String cachePath, int coverIndex) {
        ImageListener listener = new CoverImageListener(this, cachePath, coverIndex);
        VolleyLoader.getInstance().get(this, imgUrl, cachePath, listener, slotWidth, slotHeight, 10);
    }

    /**
     * True while a total-1 load has passed 0%, or whenever total is 2; false when no progress is
     * bound.
     */
    @VersionCode(10700)
    private boolean isLoadingVisible() {
        return coverState != null && (1 == coverState.total && coverState.percent > 0 || 2 == coverState.total);
    }


}
