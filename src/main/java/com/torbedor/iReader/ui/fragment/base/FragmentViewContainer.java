package com.torbedor.iReader.ui.fragment.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer over an activity's content that holds the views of the fragments started on top of
 * it, the newest last.
 */
class FragmentViewContainer extends FrameLayout {

    /** Set by {@link DeferredViewRemoval} just before it removes a view in layout. */
    boolean removingViewInLayout = false;

    FragmentViewContainer(Context context) {
        super(context);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // removeViewInLayout does not request a layout itself, so the remaining views are laid
        // out and drawn again here.
        if (removingViewInLayout) {
            removingViewInLayout = false;
            requestLayout();
            invalidate();
        }
    }
}
