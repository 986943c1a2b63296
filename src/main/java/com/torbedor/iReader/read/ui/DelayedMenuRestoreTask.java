/*
 * Posted 200 ms after tag 20 in MenuItemClickListener, it starts that fragment's catalog task with
 * false.
 */
package com.torbedor.iReader.read.ui;

class DelayedMenuRestoreTask implements Runnable {
    final MenuItemClickListener owner;
    
    DelayedMenuRestoreTask(MenuItemClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.fragment.startCatalogTask(false);
    }
}
