/*
 * Keeps horizontal drags with the panel's pager and records the selected tab in the static
 * currentTab, so the next panel reopens on that tab.
 */
package app.notes2;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MarkNotePanel panel;

    PageChangeListener(MarkNotePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        panel.viewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageSelected(int position) {
        MarkNotePanel.currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
