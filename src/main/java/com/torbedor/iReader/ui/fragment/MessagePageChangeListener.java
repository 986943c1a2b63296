/*
 * Keeps the message pager's scroll index in step with the page that is selected.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v4.view.ViewPager;

class MessagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final MessageFragment fragment;

    MessagePageChangeListener(MessageFragment messageFragment) {
        super();
        fragment = messageFragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Each selection sets the scroll index to the new page position.
        fragment.viewPager.setScrollIndex(position);
    }

    /**
     * Scroll progress is ignored; only the final selected page updates the index.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
