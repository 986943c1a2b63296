/*
 * Pull-to-refresh header that pairs a platform ProgressBar with a text label. While dragging, only
 * the bar is shown, and it grows from half size to full size. While moving to the refreshing
 * position, the bar shrinks to three quarters and slides left as the label fades in beside it, so
 * that the two end up centred as one row. onLayout computes that shared refreshing position, and
 * mNeedProgressInRefreshingPosition tells later layout passes whether to put the bar there or at
 * the centre. reset clears that flag and hides the label.
 */
package android.support.extend.swipeRefreshLayout.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.VisibleForTesting;
import android.support.extend.swipeRefreshLayout.callback.IRefreshProgressView;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 *
 * 拖拽时只显示进度；刷新时进度和label都显示
 */
public class RefreshProgressLabelLayout extends ViewGroup implements IRefreshProgressView {

    /**
     * Upper bound on the bar's drag scale; onDragDown clamps to it.
     */
    private static final float IMAGE_MAX_SCALE_PERCENT = 1.0f;
    @VisibleForTesting
    static final int CIRCLE_DIAMETER = 32;
    private int mLableWidth = 100;
    private int mLableHeight = 40;
    private int mLableMargin = 8;
    private int mContainerHeight = 40;
    private int mRefreshOffsetEnd = 40;
    TextView mLableView;
    ProgressBar mCircleView;
    private int mCircleDiameter;
    private float mDragUpScalePercent;
    private Animation.AnimationListener mListener;
    private boolean mIsContentCanMove;
    /**
     * True once the bar has reached mTargetRefreshingLeft, or should jump straight there; while it
     * is true, onLayout places the bar there instead of at the centre.
     */
    private boolean mNeedProgressInRefreshingPosition = false;
    /**
     * Left edge that centres bar, margin and label as one row; computed in onLayout and read by
     * the slide animation.
     */
    private int mTargetRefreshingLeft;
    /**
     * The bar's left edge, captured on the first animation frame; it is where the slide starts.
     */
    private int mFrom;

    public RefreshProgressLabelLayout(Context context) {
        this(context, null);
    }

    public RefreshProgressLabelLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        mCircleDiameter = (int) (CIRCLE_DIAMETER * dm.density);

        // Only the margin and the heights are scaled here. The label width and height are replaced
        // with pixel text measurements in setLable, called from createLableView.
        mLableMargin = (int) (mLableMargin * dm.density);
        mContainerHeight = (int) (mContainerHeight * dm.density);
        mRefreshOffsetEnd = (int) (mRefreshOffsetEnd * dm.density);
        mIsContentCanMove = true;

        createProgressView();
        createLableView();
    }

    private void createProgressView() {
        mCircleView = new ProgressBar(getContext());
        addView(mCircleView);
    }

    private void createLableView() {
        String text = getResources().getString(R.string.refreshing);
        mLableView = new TextView(getContext());
        mLableView.setIncludeFontPadding(false);
        mLableView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLableView.setTextColor(getResources().getColor(R.color.colorTextLight));
        // Hidden until refreshing; INVISIBLE rather than GONE, so it is still measured and laid
        // out at its refreshing spot.
        mLableView.setVisibility(INVISIBLE);

        // setLable does nothing while mLableView is null, so it has to be called after the
        // TextView is assigned.
        setLable(text);
        addView(mLableView);
    }

    public void setLable(String text){
        if(mLableView!=null) {
            mLableView.setText(text);
            TextPaint paint = mLableView.getPaint();
            // Width is the pixel advance of the text, and height spans ascent to descent with font
            // padding off; requestLayout makes onMeasure pick up the new size.
            mLableWidth = (int) paint.measureText(text);
            Paint.FontMetrics fm = paint.getFontMetrics();
            mLableHeight = (int) (fm.descent - fm.ascent);
            requestLayout();
        }
    }

    @Override
    public void onDragStart() {
        // Each drag starts the bar at half size; onDragDown overrides this only once the scale
        // goes above 0.5.
        ViewCompat.setScaleX(mCircleView, 0.5f);
        ViewCompat.setScaleY(mCircleView, 0.5f);
    }


    @Override
    public void onDragDown(float scale, float percent) {
        // A scale of 0.5 or less leaves the bar at its start size. Above that, scale and alpha
        // both follow the value, clamped to 1: 0.8 gives 0.8 for both, and 1.4 gives 1.0.
        if(scale>0.5) {
            mDragUpScalePercent = Math.min(IMAGE_MAX_SCALE_PERCENT, scale);
            ViewCompat.setScaleX(mCircleView, mDragUpScalePercent);
            ViewCompat.setScaleY(mCircleView, mDragUpScalePercent);
            float alpha = Math.min(1f, mDragUpScalePercent);
            ViewCompat.setAlpha(mCircleView, alpha);
        }
     }

    @Override
    public void onAnimateToCorrectPostion(float interpolatedTime) {
        // Frame 0 has to come first, because it shows the label and records where the slide
        // begins.
        if(interpolatedTime==0) {
            mLableView.setVisibility(VISIBLE);
            mFrom = mCircleView.getLeft();
        }
        mLableView.setAlpha(interpolatedTime);
        // Scale runs linearly from the last drag scale down to 0.75: starting from 1.0, it is
        // 0.875 at half time.
        float endPercent = mDragUpScalePercent-(mDragUpScalePercent-0.75f)*interpolatedTime;//缩小
        ViewCompat.setScaleX(mCircleView, endPercent);
        ViewCompat.setScaleY(mCircleView, endPercent);
        // The position is interpolated from mFrom and applied as a change from the current left,
        // since offsetLeftAndRight is relative. With mFrom 492 and target 405, time 0.5 gives 448,
        // so a bar at 492 moves by -44.
        int target = (int) (mFrom + (mTargetRefreshingLeft - mFrom) * interpolatedTime);
        int offset = target - mCircleView.getLeft();
        ViewCompat.offsetLeftAndRight(mCircleView, offset);
        // Set only on the final frame, so a layout pass during the animation still centres the
        // bar, and one after it keeps the bar at the target.
        mNeedProgressInRefreshingPosition = interpolatedTime==1.0f;
    }

    /**
     * 自动刷新时，进度调整到位置
     */
    @Override
    public void onAutoPreRefreshing() {
        // Skips the slide: the next layout pass places the bar directly at the refreshing
        // position.
        mNeedProgressInRefreshingPosition = true;
    }

    @Override
    public void onRefreshing() {
        // Only shows the label; the bar's position is left to the flag and the animation above.
        mLableView.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {/*恢复滚动*/
        // Clearing the flag lets the next layout pass return the bar to the centre; its scale and
        // alpha are not restored here.
        mNeedProgressInRefreshingPosition = false;
        mLableView.setVisibility(INVISIBLE);
    }

    @Override
    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }

    @Override
    public void onAnimationStart() {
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

    @Override
    public int getTotalDragDistance() {
        return mRefreshOffsetEnd;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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

        final int iconWidth = mCircleView.getMeasuredWidth();
        final int iconHeight = mCircleView.getMeasuredHeight();

        int childLeft = viewWidth / 2 - iconWidth / 2;
        int childTop = viewHeight / 2 - iconHeight / 2;
        // Centres bar, margin and label as a row. With width 1080, bar 96, label 150 and margin
        // 24, this gives (1080-96-150-24)/2 = 405, and the label then starts at 405+96+24 = 525.
        mTargetRefreshingLeft = (viewWidth-mCircleDiameter- mLableWidth- mLableMargin)/2;
        if(mNeedProgressInRefreshingPosition){
            childLeft = mTargetRefreshingLeft;
        }

        mCircleView.layout(childLeft, childTop, childLeft + iconWidth, childTop + iconHeight);
        // the label always sits at its refreshing position
        childLeft = mTargetRefreshingLeft + iconWidth;
        childLeft += mLableMargin;

        final int LableWidth = mLableView.getMeasuredWidth();
        final int LableHeight = mLableView.getMeasuredHeight();
        // The label is centred vertically on its own height, independent of the bar's top.
        childTop = (viewHeight/ 2 - LableHeight / 2);
        mLableView.layout(childLeft, childTop, childLeft + LableWidth, childTop + LableHeight);
    }

}
