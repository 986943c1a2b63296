/*
 * Keeps its content no taller than 1.3541666 times its width by widening itself during
 * measurement, then re-centres the widened content over its parent during layout. onMeasure can
 * make the group wider than the parent. onLayout uses that measured width to shift children left
 * by half the overflow, so the two methods depend on each other.
 */
package com.torbedor.iReader.ad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdViewGroup extends RelativeLayout{

    /**
     * Upper bound on height divided by width. A taller request is not shortened; the width grows
     * instead.
     */
    private final float maxAspectRatio = 1.3541666F;

    public AdViewGroup(Context context) {
        super(context);
    }

    public AdViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A zero size on either side skips the clamp, so no ratio is computed against a zero
        // width.
        if (widthSize > 0 && heightSize > 0) { // 约束宽高比
            if (heightSize / (float) widthSize > maxAspectRatio) {
                // Example: 500 wide and 1000 tall gives a ratio of 2.0, so the width becomes
                // (int)(1000 / 1.3541666) = 738.
                widthSize = (int) (heightSize / maxAspectRatio);
            }
        }
        // Both sizes are forced to EXACTLY whatever the incoming modes were, so RelativeLayout
        // measures its children against the clamped box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    // 将子控件向左移动
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int widthOffset = 0;
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)getParent();
            if (getMeasuredWidth() > parent.getWidth()) {
                // With a measured width of 738 and a parent 500 wide, the offset is 119, so
                // children span -119 to 619, centred over 0 to 500.
                widthOffset = (getMeasuredWidth() - parent.getWidth()) / 2;
            }
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // super.onLayout is never called, so RelativeLayout placement rules are ignored
                // and every visible child fills the whole shifted box.
                child.layout(-widthOffset, 0, getMeasuredWidth() - widthOffset, getMeasuredHeight());
            }
        }
    }
}
