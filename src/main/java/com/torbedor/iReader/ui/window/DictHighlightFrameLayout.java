/*
 * Draws a filled, outlined rounded rectangle with a triangular pointer behind its children, aimed
 * at the horizontal midpoint of the two points in a TwoPointF minus a left offset. Callers supply
 * the points with setTwoPointF, the offset with setParamsLeft and the pointer side with
 * setPosition, which also pads the children clear of the triangle strip. dispatchDraw paints the
 * shape before the children, so it serves as their background. drawHighlight reads mTwoPointF's
 * points on every draw, so they need to be set before the view first draws. onMeasure lets a child
 * force its exact height through an Integer tag.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.tools.ResourceUtil;

public class DictHighlightFrameLayout extends FrameLayout {

    private Context mContext;

    /**
     * Used both as the triangle's height and as half its base width, and reserved as padding on
     * the pointer side.
     */
    private int triangleHeight;
    private int cornerRadius;
    private int strokeWidth;
    /**
     * Subtracted from the midpoint x of the two points before the pointer is placed.
     */
    private int leftOffset;
    /**
     * Smallest gap the triangle's base keeps from the left and right edges.
     */
    private int edgeMargin;

    private TwoPointF mTwoPointF;
    private Paint mPaint;
    private Paint mStrokePaint;
    private Path mPath;
    private Path mLinePath;

    private int position = 1; // 1: arrow on top, 0: arrow at bottom, 2: no arrow

    public DictHighlightFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public DictHighlightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setParamsLeft(int left) {
        leftOffset = left;
    }

    private void init(Context context) {
        this.mContext = context;
        cornerRadius = CONSTANT.DP_4;
        edgeMargin = CONSTANT.DP_5;
        // Also sets the inset of the rectangle, since drawHighlight insets by half this width so
        // the stroke stays inside the view.
        strokeWidth = ResourceUtil.getDimensionPixelSize(R.dimen.common_divider_height);
        triangleHeight = context.getResources().getDimensionPixelSize(R.dimen.highlight_triangle_height);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The colour is read once here, so a later night-mode change only shows in views created
        // afterwards.
        mPaint.setColor(getBgColor());
        mStrokePaint = new Paint();
        mStrokePaint.setColor(CONSTANT.EINK_COLOR_DARK);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mPath = new Path();
        mLinePath = new Path();
        // Clears the ViewGroup default that skips this view's own drawing.
        setWillNotDraw(false);
    }

    /**
     * Value 1 pads the top; every other value, including 2, pads the bottom, which matches case 2
     * leaving an empty triangleHeight strip at the bottom.
     */
    public void setPosition(int position) {
        this.position = position;
        if (position == 1) {
            setPadding(0, triangleHeight, 0, 0);
        } else {
            setPadding(0, 0, 0, triangleHeight);
        }
    }

    public void setTwoPointF(TwoPointF twoPointF) {
        this.mTwoPointF = twoPointF;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The FrameLayout's own size is already set by super, so these re-measures change only the
        // tagged children: each gets its tag value as an exact pixel height and keeps the parent's
        // width spec.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getTag() != null && child.getTag() instanceof Integer) {
                int height = (Integer) child.getTag();
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing first places the shape under the children.
        drawHighlight(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Reads the night-mode flag at call time and gives the night resource colour or white.
     */
    public static int getBgColor() {
        return ConfigMgr.getInstance().getGeneralConfig().isReadNightMode() ? ContextCompat.getColor(APP.getAppContext(), R.color.nightReadHighLightBg) : Color.WHITE;
    }

    private void drawHighlight(Canvas canvas) {
        // Example: points at x 100 and 200 with leftOffset 20 give 100 + 50 - 20 = 130.
        float x = mTwoPointF.mPoint1.x + (mTwoPointF.mPoint2.x - mTwoPointF.mPoint1.x) / 2 - leftOffset;
        float startX = edgeMargin;
        float endX = getWidth() - edgeMargin;
        float leftX = x - triangleHeight;
        float rightX = x + triangleHeight;
        float adjust = strokeWidth / 2f;// tri stroke half pixel
        // Clamps the base [x - h, x + h] inside [edgeMargin, width - edgeMargin]. Example: width
        // 300, margin 5, h 10, x 8 gives leftX -2 < 5, so x becomes 15. If the view is too narrow
        // for both limits, the left one wins.
        if (leftX < startX) {
            x = startX + triangleHeight;
        } else if (rightX > endX) {
            x = endX - triangleHeight;
        }
        switch (position) {
            case 0:
                // Leaves the bottom triangleHeight for the pointer, whose tip sits on the bottom
                // edge.
                RectF rectF = new RectF(adjust, adjust, getWidth() - adjust, getHeight() - adjust - triangleHeight);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mPaint);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, mStrokePaint);
                mPath.reset();

                mPath.moveTo(x, getHeight());
                // The fill's base ends 2*adjust above the tip row, which is adjust above the
                // rectangle's bottom, so the fill covers the rectangle's outline where the pointer
                // joins it.
                mPath.lineTo(x - triangleHeight, getHeight() - triangleHeight - 2 * adjust);
                mPath.lineTo(x + triangleHeight, getHeight() - triangleHeight - 2 * adjust);
                mPath.close();
                canvas.drawPath(mPath, mPaint);

                // Only the two slanted sides are stroked, ending on the rectangle's bottom line,
                // so the outline runs into the pointer without a line across its base.
                mLinePath.reset();
                mLinePath.moveTo(x, getHeight());
                mLinePath.lineTo(x - triangleHeight, getHeight() - triangleHeight - adjust);
                mLinePath.moveTo(x, getHeight());
                mLinePath.lineTo(x + triangleHeight, getHeight() - triangleHeight - adjust);
                canvas.drawPath(mLinePath, mStrokePaint);
                break;
            case 1:
                // Mirror of case 0: the rectangle starts below the top triangleHeight, and the tip
                // sits at y 0.
                RectF rect = new RectF(adjust, triangleHeight + adjust, getWidth() - adjust, getHeight() - adjust);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mPaint);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, mStrokePaint);
                mPath.reset();
                mPath.moveTo(x, 0);
                mPath.lineTo(x - triangleHeight, triangleHeight + 2 * adjust);
                mPath.lineTo(x + triangleHeight, triangleHeight + 2 * adjust);
                mPath.close();
                canvas.drawPath(mPath, mPaint);

                mLinePath.reset();
                mLinePath.moveTo(x, 0);
                mLinePath.lineTo(x - triangleHeight, triangleHeight + adjust);
                mLinePath.moveTo(x, 0);
                mLinePath.lineTo(x + triangleHeight, triangleHeight + adjust);
                canvas.drawPath(mLinePath, mStrokePaint);
                break;
            case 2:
                // Same rectangle as case 0 but with no pointer, so the bottom triangleHeight stays
                // empty.
                RectF rectF2 = new RectF(adjust, adjust, getWidth() - adjust, getHeight() - adjust - triangleHeight);
                canvas.drawRoundRect(rectF2, cornerRadius, cornerRadius, mPaint);
                canvas.drawRoundRect(rectF2, cornerRadius, cornerRadius, mStrokePaint);
                break;
        }
    }
}
