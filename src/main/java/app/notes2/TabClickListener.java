/*
 * Moves the panel's pager to the tapped tab, animating only for a neighbouring tab. From tab 0, a
 * tap on tab 2 jumps without animation.
 */
package app.notes2;

import com.torbedor.iReader.ui.view.widget.eink.EinkSlidingTabStrip;

class TabClickListener implements EinkSlidingTabStrip.DelegateTabClickListener {
    final MarkNotePanel panel;

    TabClickListener(MarkNotePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTabClick(int index) {
        if (Math.abs(panel.viewPager.getCurrentItem() - index) < 2) {
            panel.viewPager.setCurrentItem(index, true);
        } else {
            panel.viewPager.setCurrentItem(index, false);
        }
    }
}
