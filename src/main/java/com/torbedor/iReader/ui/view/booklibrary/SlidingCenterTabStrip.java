package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.linkageView.slidingBar.SlidingTabStrip;

/**
 * The tab strip pinned over a linked list: tabs spread over the width, in the day or night look.
 */
public class SlidingCenterTabStrip extends SlidingTabStrip {

    public SlidingCenterTabStrip(Context context) {
        super(context);
    }

    public SlidingCenterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTabStyle() {
        enableExpand(true);
        setTabTextSize(PluginRely.getDimen(R.dimen.sp_14));
        setIndicatorHeight(PluginRely.getDimen(R.dimen.dp_2));
        setBottomBorderHeight(0);
    }

    public void applyDayStyle() {
        setSelectedColor(PluginRely.getColor(R.color.theme_color));
        setIndicatorColor(PluginRely.getColor(R.color.theme_color));
        setDefaultColor(PluginRely.getColor(R.color.common_text_secondary));
        invalidate();
    }

    public void applyNightStyle() {
        setSelectedColor(PluginRely.getColor(R.color.nightReadIcon));
        setIndicatorColor(PluginRely.getColor(R.color.nightReadIcon));
        setDefaultColor(PluginRely.getColor(R.color.common_text_secondary));
        invalidate();
    }

    public void setOnTabClickListener(final OnTabClickListener listener) {
        setDelegateTabClickListener(new DelegateTabClickListener() {
            @Override
            public void onTabClick(int tabIndex) {
                listener.onTabClick(tabIndex);
            }

            @Override
            public void onEmptyDoubleClick() {
                // a double tap beside the tabs means nothing here
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        setDelegatePageListener(listener);
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
