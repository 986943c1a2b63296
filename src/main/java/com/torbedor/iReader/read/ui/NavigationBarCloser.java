/*
 * A Runnable that closes the system navigation bar for the fragment's activity.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.SystemBarUtil;

class NavigationBarCloser
        implements java.lang.Runnable
{
    final BookBrowserFragment fragment;

    NavigationBarCloser(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void run()
    {
        SystemBarUtil.closeNavigationBar(fragment.getActivity());
    }
}
