/*
 * Posted 200 ms after tag 23 in MenuItemClickListener, it calls openReader(-1L) on that listener's
 * fragment.
 */
package com.torbedor.iReader.read.ui;

class DelayedMenuHideTask implements Runnable {
    final MenuItemClickListener owner;
    
    DelayedMenuHideTask(MenuItemClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.fragment.openReader(-1L);
    }
}
