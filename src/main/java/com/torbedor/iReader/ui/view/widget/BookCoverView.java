package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;

import app.bookshelf.model.ProgressInfo;
import app.cloudsync.BookExtraHelper;
import localbook.scan.LocalBookImporter;

/**
 * A book cover: the cover image (the default cover until it is loaded) in a 3:4 box with room for
 * its shadow around it, a thin edge, optional page edges behind it ("stereo"), a corner tag
 * (1 on top, 3 checked), a selection frame and a reading progress bar. Subclasses draw more through
 * drawCustomCover, drawCustomUnderMask and drawCustom.
 */
public class BookCoverView extends View {
    private static final int FADE_MILLIS = 300;

    protected final Rect mRectCover = new Rect();
    protected int mWidth;
    protected int mHeight;
    protected int mShadowWidth;
    protected int mShadowHeightTop;
    protected int mShadowHeightBottom;
    protected float mCoverEdgeWidthHalf;
    protected Paint mPaintCoverEdge;

    private Paint mPaintCover;
    private Paint mPaintShadow;
    private Paint mPaintMark;
    private Bitmap mCover;
    private boolean mHasCover;
    private String mCoverPath;
    private boolean mAnimEnabled = true;
    private long mFadeStart;
    private boolean mShowStereoBg;
    private int mRTTag;
    private boolean mTagShow = true;
    private boolean mSelected;
    private boolean mHasSelectedEdge;
    private ProgressInfo mProgress;
    private float mCornerRadius;

    public BookCoverView(Context context) {
        super(context);
        init();
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected void init() {
        mPaintCover = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPaintCoverEdge = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCoverEdge.setStyle(Paint.Style.STROKE);
        mPaintCoverEdge.setStrokeWidth(Math.max(1, dp(0.5f)));
        mPaintCoverEdge.setColor(0x1A000000);
        mCoverEdgeWidthHalf = mPaintCoverEdge.getStrokeWidth() / 2;
        mPaintShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintShadow.setColor(0x22000000);
        mPaintMark = new Paint(Paint.ANTI_ALIAS_FLAG);
        setCoverWidth(dp(60), false, true);
    }

    public void setCoverWidth(int width) {
        setCoverWidth(width, false, true);
    }

    public void setCoverWidth(int width, boolean hasSpace) {
        setCoverWidth(width, false, hasSpace);
    }

    /** A cover with room for the selection frame around it. */
    public void setCoverWidthWithSelectedEdge(int width) {
        setCoverWidth(width, true, true);
    }

    /**
     * @param hasSelectedEdge leaves room for the selection frame
     * @param hasSpace leaves room for the shadow
     */
    protected void setCoverWidth(int width, boolean hasSelectedEdge, boolean hasSpace) {
        mHasSelectedEdge = hasSelectedEdge;
        int edge = hasSelectedEdge ? dp(3) : 0;
        mShadowWidth = (hasSpace ? dp(4) : 0) + edge;
        mShadowHeightTop = (hasSpace ? dp(2) : 0) + edge;
        mShadowHeightBottom = (hasSpace ? dp(6) : 0) + edge;
        int coverHeight = width * 4 / 3;
        mRectCover.set(mShadowWidth, mShadowHeightTop, mShadowWidth + width, mShadowHeightTop + coverHeight);
        mWidth = width + mShadowWidth * 2;
        mHeight = coverHeight + mShadowHeightTop + mShadowHeightBottom;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    public int getCoverWidth() {
        return mRectCover.width();
    }

    public int getCoverHeight() {
        return mRectCover.height();
    }

    public int getCoverLeft() {
        return mRectCover.left;
    }

    public int getCoverTop() {
        return mRectCover.top;
    }

    public int getShadowHor() {
        return mShadowWidth;
    }

    public int getShadowHeightTop() {
        return mShadowHeightTop;
    }

    public int getShadowHeightBottom() {
        return mShadowHeightBottom;
    }

    public int getCoverEdgeWidth() {
        return (int) (mCoverEdgeWidthHalf * 2);
    }

    public Paint getPaintCover() {
        return mPaintCover;
    }

    public Bitmap getBitmapCover() {
        return mCover;
    }

    public boolean hasCover() {
        return mHasCover;
    }

    /** The corner radius of the cover, in dp. */
    public void setStyle(int style) {
        mCornerRadius = dp(style);
        invalidate();
    }

    public void setAnimEnabled(boolean enabled) {
        mAnimEnabled = enabled;
    }

    public void setShowStereoBg(boolean show) {
        mShowStereoBg = show;
        invalidate();
    }

    protected void clearStereo() {
        setShowStereoBg(false);
    }

    /** Whether the corner tag may show at all. */
    public void setTagShow(boolean show) {
        mTagShow = show;
        invalidate();
    }

    /** 0 no tag, 1 the "on top" tag, 3 the checked tag. */
    public void setRTTag(int tag) {
        mRTTag = tag;
        invalidate();
    }

    protected void clearTag() {
        setRTTag(0);
    }

    public void setProgress(ProgressInfo progress) {
        mProgress = progress;
        invalidate();
    }

    public void updateSelectStatus(boolean selected, boolean isCloud) {
        mSelected = selected;
        setAlpha(isCloud && !selected ? 0.6f : 1f);
        invalidate();
    }

    /** The default cover at about w x h. */
    protected Bitmap getDefaultCover(int w, int h) {
        return VolleyLoader.getInstance().get(getContext(), R.drawable.cover_default_new);
    }

    /** The online book's cover, from the cover cache or its url. */
    public void setCover(int bookType, int bookId) {
        loadCover(BookExtraHelper.getCoverUrl(bookType, bookId), PATH.getCoverPathName(bookType, bookId));
    }

    /**
     * The cover at a url (kept in the cover folder under the url's hash), or, given a numeric id,
     * the cover of that book or album.
     */
    public void setCover(int bookType, String coverUrlOrId) {
        if (TextUtils.isEmpty(coverUrlOrId)) {
            mCoverPath = null;
            mHasCover = false;
            showCover(getDefaultCover(getCoverWidth(), getCoverHeight()), false);
        } else if (TextUtils.isDigitsOnly(coverUrlOrId) && coverUrlOrId.length() < 10) {
            setCover(bookType, Integer.parseInt(coverUrlOrId));
        } else {
            loadCover(coverUrlOrId, PATH.getCoverPathName(coverUrlOrId));
        }
    }

    /** A local book's cover: the default cover picked by its file. */
    public void setCover(int bookType, int bookId, String path) {
        mCoverPath = null;
        showCover(VolleyLoader.getInstance().get(getContext(), LocalBookImporter.getDefaultCoverResId(path)), false);
        mHasCover = true;
    }

    private void loadCover(String url, final String coverPath) {
        mCoverPath = coverPath;
        Bitmap cached = VolleyLoader.getInstance().getCachedBitmap(coverPath, getCoverWidth(), getCoverHeight());
        if (cached != null) {
            showCover(cached, false);
            mHasCover = true;
            return;
        }
        mHasCover = false;
        showCover(getDefaultCover(getCoverWidth(), getCoverHeight()), false);
        VolleyLoader.getInstance().get(url, coverPath, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // A reply for a cover this view no longer shows is dropped.
                if (response.mBitmap != null && coverPath.equals(mCoverPath)) {
                    mHasCover = true;
                    showCover(response.mBitmap, !isImmediate && mAnimEnabled);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                // the default cover stays
            }
        }, getCoverWidth(), getCoverHeight());
    }

    private void showCover(Bitmap bitmap, boolean fade) {
        mCover = bitmap;
        mFadeStart = fade ? SystemClock.uptimeMillis() : 0;
        postInvalidate();
    }

    /** Darkens the cover. */
    protected void drawMask(Canvas canvas) {
        mPaintMark.setColor(0x80000000);
        canvas.drawRect(mRectCover, mPaintMark);
    }

    /** @return true when the cover was drawn here instead */
    protected boolean drawCustomCover(Canvas canvas) {
        return false;
    }

    protected void drawCustomUnderMask(Canvas canvas) {
    }

    protected void drawCustom(Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowStereoBg) {
            // page edges behind the cover, to the right and below
            canvas.drawRect(mRectCover.left + mShadowWidth / 2f, mRectCover.top + mShadowWidth / 2f,
                    mRectCover.right + mShadowWidth / 2f, mRectCover.bottom + mShadowWidth / 2f, mPaintShadow);
        }
        canvas.drawRect(mRectCover.left, mRectCover.bottom, mRectCover.right, mRectCover.bottom + mShadowHeightBottom / 2f,
                mPaintShadow);
        if (!drawCustomCover(canvas)) {
            drawCover(canvas);
        }
        drawCustomUnderMask(canvas);
        drawCustom(canvas);
        drawTag(canvas);
        drawProgress(canvas);
        if (mSelected && mHasSelectedEdge) {
            mPaintMark.setColor(Color.rgb(0xE8, 0x55, 0x4D));
            mPaintMark.setStyle(Paint.Style.STROKE);
            mPaintMark.setStrokeWidth(dp(2));
            canvas.drawRect(mRectCover.left - dp(2), mRectCover.top - dp(2), mRectCover.right + dp(2),
                    mRectCover.bottom + dp(2), mPaintMark);
            mPaintMark.setStyle(Paint.Style.FILL);
        }
    }

    private void drawCover(Canvas canvas) {
        if (mCover == null || mCover.isRecycled()) {
            return;
        }
        int alpha = 255;
        if (mFadeStart > 0) {
            long elapsed = SystemClock.uptimeMillis() - mFadeStart;
            if (elapsed < FADE_MILLIS) {
                alpha = (int) (255 * elapsed / FADE_MILLIS);
                postInvalidateOnAnimation();
            } else {
                mFadeStart = 0;
            }
        }
        mPaintCover.setAlpha(alpha);
        if (mCornerRadius > 0) {
            canvas.save();
            Path clip = new Path();
            clip.addRoundRect(new RectF(mRectCover), mCornerRadius, mCornerRadius, Path.Direction.CW);
            canvas.clipPath(clip);
            canvas.drawBitmap(mCover, null, mRectCover, mPaintCover);
            canvas.restore();
        } else {
            canvas.drawBitmap(mCover, null, mRectCover, mPaintCover);
        }
        mPaintCover.setAlpha(255);
        canvas.drawRect(mRectCover.left + mCoverEdgeWidthHalf, mRectCover.top + mCoverEdgeWidthHalf,
                mRectCover.right - mCoverEdgeWidthHalf, mRectCover.bottom - mCoverEdgeWidthHalf, mPaintCoverEdge);
    }

    private void drawTag(Canvas canvas) {
        if (!mTagShow || (mRTTag != 1 && mRTTag != 3)) {
            return;
        }
        int size = Math.min(dp(18), mRectCover.width() / 3);
        Path corner = new Path();
        corner.moveTo(mRectCover.right - size, mRectCover.top);
        corner.lineTo(mRectCover.right, mRectCover.top);
        corner.lineTo(mRectCover.right, mRectCover.top + size);
        corner.close();
        mPaintMark.setColor(mRTTag == 1 ? Color.rgb(0xE8, 0x55, 0x4D) : Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawPath(corner, mPaintMark);
    }

    private void drawProgress(Canvas canvas) {
        if (mProgress == null || mProgress.percent <= 0 || mProgress.percent >= 1) {
            return;
        }
        int top = mRectCover.bottom - dp(3);
        mPaintMark.setColor(0x66000000);
        canvas.drawRect(mRectCover.left, top, mRectCover.right, mRectCover.bottom, mPaintMark);
        mPaintMark.setColor(Color.WHITE);
        canvas.drawRect(mRectCover.left, top, mRectCover.left + mRectCover.width() * mProgress.percent,
                mRectCover.bottom, mPaintMark);
    }
}
