package android.support.extend.swipeRefreshLayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's pull-to-refresh container, on the support library's SwipeRefreshLayout (its material
 * spinner is RefreshViewFactory's default style).
 */
public class ZYSwipeRefreshLayout extends SwipeRefreshLayout {
    /** The indicator style of new layouts, one of RefreshViewFactory's REFRESH_STYLE_ values. */
    private static int sRefreshStyle = RefreshViewFactory.REFRESH_STYLE_MATERIAL;

    private boolean mNestedWithLinkageView;

    public ZYSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ZYSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setRefreshStyle(int style) {
        sRefreshStyle = style;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * Inside a linkage view the outer list takes the nested scrolls; the pull is then read from
     * touches only.
     */
    public void setIsNestedWithLinkageView(boolean nested) {
        mNestedWithLinkageView = nested;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return !mNestedWithLinkageView && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    public void setOnChildScrollUpCallback(@Nullable final OnChildScrollUpCallback callback) {
        super.setOnChildScrollUpCallback(callback == null ? null : new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                return callback.canChildScrollUp(ZYSwipeRefreshLayout.this, child);
            }
        });
    }

    /**
     * Tells the layout whether its content can still scroll up, so a pull scrolls it instead of
     * refreshing.
     */
    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(ZYSwipeRefreshLayout parent, @Nullable View child);
    }
}
