/*
 * Switches the font screen's pager to the tapped tab, storing the index on the activity first so
 * currentPageIndex matches the page being shown.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;

class FontTabClickListener implements SlidingTabStrip.DelegateTabClickListener {

    final ActivityAllFont font;

    FontTabClickListener(ActivityAllFont fontTabLayout) {
        font = fontTabLayout;
    }

    @Override
    public void onTabClick(int index) {
        this.font.currentPageIndex = index;
        this.font.viewPager.setCurrentItem(index);
    }
}
