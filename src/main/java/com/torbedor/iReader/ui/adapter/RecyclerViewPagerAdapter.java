/*
 * Pager adapter that shows each tab's prebuilt inner view as a page and takes page titles and
 * subtitles from the tabs. The inner view itself serves as the page key, so instantiateItem,
 * isViewFromObject and destroyItem agree by identity.
 */
package com.torbedor.iReader.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.view.widget.linkageView.LinkageRecyclerViewPagerTab;

import java.util.List;

public class RecyclerViewPagerAdapter   extends BaseTabPagerAdapter {

    private List<LinkageRecyclerViewPagerTab> tabs;

    public RecyclerViewPagerAdapter(List<LinkageRecyclerViewPagerTab> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Unlike getCount, this assumes the list is non-null and the position is within range.
        if (tabs.get(position) != null) {
            container.addView(tabs.get(position).getInnerView());
            return tabs.get(position).getInnerView();
        } else {
            return super.instantiateItem(container, position);
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object removed is the inner view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list or an out-of-range position gives an empty title rather than an exception.
        return  tabs != null && position < tabs.size() ? tabs.get(position).getPageTitle() : "";
    }

    @Override
    public String getSubTitle(int position) {
        // Has no null or range guard, unlike getPageTitle.
        return tabs.get(position).getPageSubTitle();
    }
}
