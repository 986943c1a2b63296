package com.torbedor.iReader.ui.fragment.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * While animating, it drops child invalidation requests, then redraws once when the animation
 * ends.
 */
public class AnimatingFrameLayout extends FrameLayout implements AnimatingListener {

    private boolean animating = false;

    public AnimatingFrameLayout(Context context) {
        super(context);
    }

    /**
     * Wraps a view in a {@link AnimatingFrameLayout}, replicating the LayoutParams.
     *
     * @param view The View to apply LayoutParams to.
     * @return A result view that is a {@link AnimatingFrameLayout}
     */
    public static ViewGroup wrapInFrame(View view) {
        AnimatingFrameLayout result = new AnimatingFrameLayout(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // -1 is MATCH_PARENT, so an unparameterised view makes the frame fill its parent.
            params = new LayoutParams(-1, -1);
        }
        result.setLayoutParams(params);
        // The child takes the whole frame, and its old params now size the wrapper.
        view.setLayoutParams(new LayoutParams(-1, -1));
        result.addView(view);
        return result;
    }

    /**
     * We save our state, not our children's state.  If our children have state, they
     * should supply it to us as separate save state parts.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * We read our state, not our children's state.  If our children have state, they
     * should supply it to us as separate restore state parts.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
        // Returning null stops the invalidation from climbing to ancestors during the animation.
        if (animating) {
            return null;
        }
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onAnimating(boolean animating) {
        this.animating = animating;
        // Invalidations dropped during the animation are made up here by redrawing the first child
        // and the frame.
        if (!this.animating) {
            if (getChildCount() > 0) {
                ViewCompat.postInvalidateOnAnimation(getChildAt(0));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

}
