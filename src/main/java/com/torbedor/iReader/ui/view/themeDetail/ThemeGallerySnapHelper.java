package com.torbedor.iReader.ui.view.themeDetail;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * Snaps the gallery so one picture stands in the middle, starting at the initial position.
 */
public class ThemeGallerySnapHelper extends LinearSnapHelper {
    private int mInitialPosition;

    public void setInitialPosition(int position) {
        mInitialPosition = position;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null && recyclerView.getAdapter() != null
                && mInitialPosition < recyclerView.getAdapter().getItemCount()) {
            recyclerView.scrollToPosition(mInitialPosition);
        }
    }
}
