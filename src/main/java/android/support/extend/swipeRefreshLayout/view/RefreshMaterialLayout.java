/*
 * Pull-to-refresh header that stacks a circular spinner above a text label. The spinner is a
 * CircleImageView that holds a MaterialProgressDrawable, and the label is a plain TextView. Drag
 * and refresh callbacks go only to the drawable; the label text is set once at creation and not
 * changed afterwards. init converts every dp size to pixels and builds both children. onMeasure
 * then fixes their sizes exactly, before onLayout centres the spinner and hangs the label below
 * it. View animation start and end events are relayed to an optional listener.
 */
package android.support.extend.swipeRefreshLayout.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.VisibleForTesting;
import android.support.extend.swipeRefreshLayout.callback.IRefreshProgress;
import android.support.extend.swipeRefreshLayout.callback.IRefreshProgressView;
import android.support.extend.swipeRefreshLayout.drawable.MaterialProgressDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class RefreshMaterialLayout extends ViewGroup implements IRefreshProgressView {
    @VisibleForTesting
    static final int CIRCLE_DIAMETER = 40;
    private static final int CIRCLE_BG_LIGHT = 0xfffafafa;
    /**
     * Given in dp here and overwritten with pixels in init, so these fields hold dp values only
     * until construction ends.
     */
    private int mLableWidth = 100;
    private int mLableHeight = 40;
    private int mContainerHeight = 80;
    private int mRefreshOffsetEnd = 80;
    IRefreshProgress mProgress;
    TextView mLableView;
    ImageView mCircleView;
    private int mCircleDiameter;
    private Animation.AnimationListener mListener;
    private boolean mIsContentCanMove;

    public RefreshMaterialLayout(Context context) {
        this(context, null);
    }

    public RefreshMaterialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        mCircleDiameter = (int) (CIRCLE_DIAMETER * dm.density);

        // At density 2.0 the label becomes 200 x 80 px, the container 160 px and the refresh
        // offset end 160 px.
        mLableWidth = (int) (mLableWidth * dm.density);
        mLableHeight = (int) (mLableHeight * dm.density);
        mContainerHeight = (int) (mContainerHeight * dm.density);
        mRefreshOffsetEnd = (int) (mRefreshOffsetEnd * dm.density);

        mIsContentCanMove = true;

        // Creation order fixes child order: the spinner is child 0 and the label is child 1.
        createProgressView();
        createLableView();
    }

    private void createProgressView() {
        mCircleView = new CircleImageView(getContext(), CIRCLE_BG_LIGHT);
        // The drawable is hosted by the child circle view, not by this layout, and it gets the
        // pixel diameter.
        mProgress = new MaterialProgressDrawable(getContext(), mCircleView, mCircleDiameter);
        mCircleView.setImageDrawable((Drawable) mProgress);
        addView(mCircleView);
    }

    private void createLableView() {
        String text = "上次更新时间是19:30";
        mLableView = new TextView(getContext());
        mLableView.setText(text);
        addView(mLableView);
    }

    @Override
    public void onDragStart() {
        mProgress.onDragStart();
    }

    @Override
    public void onDragDown(float scale, float percent) {
        mProgress.onDragDown(scale, percent);
    }

    @Override
    public void onAutoPreRefreshing() {

    }

    @Override
    public void onAnimateToCorrectPostion(float interpolatedTime) {
        mProgress.onAnimateToCorrectPostion(interpolatedTime);
    }

    @Override
    public void onRefreshing() {
        mProgress.onRefreshing();
    }

    @Override
    public void reset() {/*恢复滚动*/
        mProgress.reset();
    }

    /**
     * Holds one listener; a later call replaces it, and null turns the forwarding below off.
     */
    @Override
    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }

    @Override
    public void onAnimationStart() {
        // The superclass handler runs first; the listener then receives the Animation currently
        // set on this view, which can be null.
        super.onAnimationStart();

        if (mListener != null) {
            mListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();

        if (mListener != null) {
            mListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public boolean isContentCanMove() {
        return mIsContentCanMove;
    }

    @Override
    public int getRefreshContainerHeight() {
        return mContainerHeight;
    }

    /**
     * Returns the LayoutParams MATCH_PARENT sentinel (-1), a size flag rather than a pixel count,
     * unlike the height getter.
     */
    @Override
    public int getRefreshContainerWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public int getRefreshOffsetEnd() {
        return mRefreshOffsetEnd;
    }

    @Override
    public int getNotifyRefreshDelayMillis() {
        return 0;
    }

    /**
     * Returns the same pixel value as getRefreshOffsetEnd, so the two always agree.
     */
    @Override
    public int getTotalDragDistance() {
        return mRefreshOffsetEnd;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This layout's own size comes from the super call and the incoming specs; the children
        // are then forced to exact sizes that ignore those specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mCircleView.measure(MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mCircleDiameter, MeasureSpec.EXACTLY));
        mLableView.measure(MeasureSpec.makeMeasureSpec(mLableWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mLableHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        final int viewWidth = getMeasuredWidth();
        final int viewHeight = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }

        // These equal mCircleDiameter and the label sizes from onMeasure, because both children
        // were measured EXACTLY.
        final int iconWidth = mCircleView.getMeasuredWidth();
        final int iconHeight = mCircleView.getMeasuredHeight();

        // Centres the spinner in the container: with a 160 px square container and an 80 px
        // circle, left and top are both 40.
        int childLeft = viewWidth / 2 - iconWidth / 2;
        int childTop = viewHeight / 2 - iconHeight / 2;
        mCircleView.layout(childLeft, childTop, childLeft + iconWidth, childTop + iconHeight);

        // The label's top starts at the spinner's bottom edge with no gap, which is 120 in the
        // example above.
        childTop += iconHeight;

        final int LableWidth = mLableView.getMeasuredWidth();
        final int LableHeight = mLableView.getMeasuredHeight();
        // The label is centred horizontally on its own measured width, independent of the
        // spinner's width.
        childLeft = viewWidth / 2 - LableWidth / 2;
        mLableView.layout(childLeft, childTop, childLeft + LableWidth, childTop + LableHeight);
    }

    /**
     * Colors reach the drawable only through this instanceof check; any other IRefreshProgress
     * ignores them.
     */
    public void setColorSchemeColors(@ColorInt int... colors) {
        if(mProgress instanceof MaterialProgressDrawable){
            ((MaterialProgressDrawable)mProgress).setColorSchemeColors(colors);
        }
    }
}
