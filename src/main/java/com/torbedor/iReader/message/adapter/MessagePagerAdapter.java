/*
 * ViewPager adapter whose pages are the views of the given fragments, with each fragment's title
 * as its page title; pages are added to and removed from the container as plain views.
 */
package com.torbedor.iReader.message.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.message.fragment.MessageCommonFragment;

import java.util.List;

/**
 * 消息中心页面adapter
 */
public class MessagePagerAdapter extends PagerAdapter {

    private List<MessageCommonFragment> fragments;

    public MessagePagerAdapter(List<MessageCommonFragment> fragments){
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = fragments.get(position).getView();
        try {
            // addView throws if the view already has a parent; the error is logged and the same
            // view is still returned.
            container.addView(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null) {
            return;
        }
        container.removeView((View) object);

    }
}
