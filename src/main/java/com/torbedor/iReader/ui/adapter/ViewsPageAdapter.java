/*
 * Pager adapter whose pages are the views carried by IdeaHolder items. Each item's label and
 * detail serve as the page title and subtitle. The view itself is the page key, compared by
 * identity in isViewFromObject.
 */
package com.torbedor.iReader.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.idea.bean.IdeaHolder;

import java.util.List;

public class ViewsPageAdapter  extends BaseTabPagerAdapter {

    private List<IdeaHolder> items;

    public ViewsPageAdapter(List<IdeaHolder> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = items.get(position).view;
        if (view == null) {
            // A missing view returns null as the page key, which no child view will match.
            return null;
        }
        // A view can have only one parent, so it is detached from any earlier container first;
        // otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the item's current view rather than the passed key. The two are the same object
        // as long as the item's view has not been replaced.
        container.removeView(items.get(position).view);
    }

    @Override
    public int getItemPosition(Object object) {
        // The default reports every page as unchanged, so notifyDataSetChanged keeps existing
        // pages in place.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No null or range check here, unlike getCount.
        return  items.get(position).label;
    }

    @Override
    public String getSubTitle(int position) {
        return items.get(position).detail;
    }
}
