/*
 * Turns a clicked head-menu item into a menu-bar command by its numeric id. It reads the menuBar
 * stored on the ReadHeadMenu at run time, not at creation.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

class MenuItemClickRunnable implements Runnable {

    final MenuItem item;

    final ReadHeadMenu menu;

    MenuItemClickRunnable(ReadHeadMenu readHeadMenu, MenuItem menuItem) {
        this.menu = readHeadMenu;
        this.item = menuItem;
    }

    @Override
    public void run() {
        // 菜单项 id 转为菜单栏指令
        switch (item.mId) {
            // Ids 20, 22, 35, 36 and 37 map to commands 2, 36, 25, 35 and 24; any other id does
            // nothing.
            case 20:
                menu.menuBar.onMenuBar(0, 2, 0, 0);
                break;

            case 22:
                menu.menuBar.onMenuBar(0, 36, 0, 0);
                break;

            case 35:
                menu.menuBar.onMenuBar(0, 25, 0, 0);
                break;

            case 36:
                menu.menuBar.onMenuBar(0, 35, 0, 0);
                break;

            case 37:
                menu.menuBar.onMenuBar(0, 24, 0, 0);
                break;
            default:
                break;
        }
    }
}
