/*
 * Pager adapter base that also gives each page a subtitle by position.
 */
package com.torbedor.iReader.ui.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class BaseTabPagerAdapter extends PagerAdapter {

    public BaseTabPagerAdapter() {

    }

    public abstract String getSubTitle(int position);

}
