/*
 * Keeps two page tabs in step with the pager; each selected page index is stored in the static
 * pageFlag, which all ReadFooterSettingLayout instances share.
 */
package com.torbedor.iReader.ui.view;

import android.support.v4.view.ViewPager;

class ReadFooterPageChangeListener implements ViewPager.OnPageChangeListener {
    
    final ReadFooterSettingLayout layout;
    
    ReadFooterPageChangeListener(ReadFooterSettingLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat,
            int paramInt2) {
        
    }

    @Override
    public void onPageSelected(int paramInt) {
        ReadFooterSettingLayout.pageFlag = paramInt;
        // Only pages 0 and 1 change the tabs, so the tab container needs at least two children;
        // any other index only updates pageFlag.
        if (paramInt == 0) {
            this.layout.pageTabContainer.getChildAt(0).setSelected(true);
            this.layout.pageTabContainer.getChildAt(1).setSelected(false);
        }
        else if (paramInt == 1) {
            this.layout.pageTabContainer.getChildAt(0).setSelected(false);
            this.layout.pageTabContainer.getChildAt(1).setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
        
    }
    
}
