package com.torbedor.iReader.read.ui;

import com.android.internal.util.Predicate;

/**
 * Runs after a delay to restore the reader menu, passing false.
 */
class DelayedMenuRestoreTask implements Runnable {
    final MenuItemClickListener owner;
    
    DelayedMenuRestoreTask(MenuItemClickListener owner) {
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    @Override
    public void run() {
        owner.fragment.startCatalogTask(false);
    }
}
