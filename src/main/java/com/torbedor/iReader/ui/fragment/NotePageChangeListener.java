/*
 * While the note detail ViewPager is scrolling, asks the pager's parent to stop intercepting touch
 * events, so the swipe keeps reaching the pager; page selection and scroll state changes are
 * ignored.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v4.view.ViewPager;

class NotePageChangeListener implements ViewPager.OnPageChangeListener {
    final NoteDetailFragment fragment;

    NotePageChangeListener(NoteDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (fragment.viewPager != null && fragment.viewPager.getParent() != null) {
            fragment.viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
