/*
 * Acts on menu item clicks by the byte tag on the clicked view. Tags 20 and 23 both close the menu
 * bar, if there is one, and the navigation bar, then after 200 ms run either
 * DelayedMenuRestoreTask or DelayedMenuHideTask. Every other tag and every long click does
 * nothing.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.IWindowMenu;

/**
 * 菜单项点击监听器
 */
class MenuItemClickListener implements IWindowMenu {
    final BookBrowserFragment fragment;

    MenuItemClickListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClickItem(MenuItem item, View v) {
        // The tag must hold a Byte; a null tag, or one boxed as another type such as Integer,
        // fails this cast.
        byte tag = (byte) v.getTag();
        switch (tag) {
            case 20: {
                if (fragment.mMenuBar != null)
                    fragment.mMenuBar.close();

                SystemBarUtil.closeNavigationBar(fragment.getActivity());

                fragment.getHandler().postDelayed(new DelayedMenuRestoreTask(this), 200);
            }
            break;

            case 23:
            {

                if (fragment.mMenuBar != null)
                    fragment.mMenuBar.close();

                SystemBarUtil.closeNavigationBar(fragment.getActivity());

                fragment.getHandler().postDelayed(new DelayedMenuHideTask(this), 200);
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onLongClickItem(MenuItem item, View v) {

    }
}
