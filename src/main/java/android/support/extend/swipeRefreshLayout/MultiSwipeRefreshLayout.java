/*
 * Pull-to-refresh container that lets the refresh start only when a registered, visible child is
 * at its top, and that passes the parent half of each vertical nested-scroll distance.
 * canChildScrollUp checks each registered child with canViewScrollUp, which chooses its test by
 * view type and platform level.
 */
package android.support.extend.swipeRefreshLayout;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;

import java.util.ArrayList;
import java.util.List;

public class MultiSwipeRefreshLayout extends ZYSwipeRefreshLayout {

    private List<View> mSwipeableChildren = new ArrayList<View>();

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //书架PTR距离头部距离
        setProgressViewOffset(false,
                -Util.dipToPixel(getContext(), 50),
                Util.dipToPixel(getContext(), 20));
    }

    /**
     * 纵向滚动距离减半后再交给父类处理
     */
    @Override
    public void onNestedScroll(
            View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The arithmetic shift rounds toward negative infinity: 5 becomes 2 and -5 becomes -3.
        super.onNestedScroll(target, dxConsumed, dyConsumed >> 1, dxUnconsumed, dyUnconsumed >> 1);
    }

    public void setSwipeableChildren(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            // A missing id adds null, and repeated ids are not filtered as they are in the View
            // overload; call this after the children exist.
            mSwipeableChildren.add(findViewById(ids[i]));
        }
    }

    public void setSwipeableChildren(View v) {
        if (v != null && !mSwipeableChildren.contains(v)) mSwipeableChildren.add(v);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mSwipeableChildren != null && mSwipeableChildren.size() > 0) {

            for (View v : mSwipeableChildren) {
                // One shown child that cannot scroll up makes the result false; with no registered
                // or shown children the result is true.
                if (v != null && v.isShown() && !canViewScrollUp(v)) return false;
            }
        }
        return true;
    }

    private static boolean canViewScrollUp(View view) {
        boolean can = true;

        if (view instanceof ILibraryTabLinkageItem) {
            can = ((ILibraryTabLinkageItem) view).canScrollUp();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                can = ViewCompat.canScrollVertically(view, -1);
            } else if (view instanceof AbsListView) {

                final AbsListView absListView = (AbsListView) view;
                // An empty list cannot scroll; otherwise it can if earlier rows are off screen or
                // the first row's top lies above the top padding, e.g. top 4 with padding 8.
                can = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0
                        || absListView.getChildAt(0)
                                        .getTop() < absListView.getPaddingTop());
            } else {
                can = view.getScrollY() > 0;
            }
        }
        return can;
    }
}
