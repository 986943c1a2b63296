/*
 * Pager adapter for the download screen's tabs, each page backed by a BatchViewManager.
 * instantiateItem stacks the manager's manage view, RecyclerView, delete view and empty view in a
 * new FrameLayout, so later views draw above earlier ones. It sets the empty text by tab position
 * and adds the frame to the container; destroyItem removes that same frame. The frame itself is
 * the page key, and isViewFromObject compares it by identity.
 */
package com.torbedor.iReader.batch.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import java.util.List;

public class DownloadPagerAdapter extends PagerAdapter {
    public static final int TAB_DOWNLOADED = 0;
    public static final int TAB_DOWNLOADING = 1;
    private List<BatchViewManager> pageItems;
    private int pageIndex = TAB_DOWNLOADING;

    public DownloadPagerAdapter(List<BatchViewManager> pageItems, int index) {
        this.pageItems = pageItems;
        this.pageIndex = index;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of an exception.
        return pageItems == null ? 0 : pageItems.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout layout = new FrameLayout(container.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(pageItems.get(position).getManageView());
        // 添加RecyclerView
        layout.addView(pageItems.get(position).getRecyclerView());
        layout.addView(pageItems.get(position).getDeleteView());
        layout.addView(pageItems.get(position).getEmptyView());
        // Position 0 gets the downloaded empty text and position 1 the downloading one; any other
        // position keeps whatever text its empty view already had.
        if (position == TAB_DOWNLOADED) {
            pageItems.get(position).getEmptyView().setEmptyText(APP.getString(R.string.downloaded_empty));
        } else if (position == TAB_DOWNLOADING) {
            pageItems.get(position).getEmptyView().setEmptyText(APP.getString(R.string.downloading_empty));
        }

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View layout = (View) object;
        container.removeView(layout);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles come from each manager's getTabLabel.
        return pageItems.get(position).getTabLabel();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
