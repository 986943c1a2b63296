package com.torbedor.iReader.ui.fragment;

import android.support.v4.view.ViewPager;

import com.android.internal.util.Predicate;

/**
 * Keeps the pager's scroll index in step with the selected page.
 */
class MessagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final MessageFragment fragment;

    MessagePageChangeListener(MessageFragment messageFragment) {
        super();
        fragment = messageFragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onPageSelected(int position) {
        fragment.viewPager.setScrollIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
