/*
 * Stand-in for a GridLayoutManager wrapper that the support library 28.0.0 does not hold: the
 * bookshelf's grid builds one with a context and a span count, and uses it as a GridLayoutManager.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManagerWrapper extends GridLayoutManager {
    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }
}
