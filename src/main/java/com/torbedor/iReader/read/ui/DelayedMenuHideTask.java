package com.torbedor.iReader.read.ui;

import com.android.internal.util.Predicate;

/**
 * Runs after a delay to hide the reader menu; -1 is passed as the argument.
 */
class DelayedMenuHideTask implements Runnable {
    final MenuItemClickListener owner;
    
    DelayedMenuHideTask(MenuItemClickListener owner) {
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    @Override
    public void run() {
        owner.fragment.openReader(-1L);
    }
}
