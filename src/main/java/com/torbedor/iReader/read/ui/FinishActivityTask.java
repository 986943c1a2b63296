package com.torbedor.iReader.read.ui;

import com.android.internal.util.Predicate;

/**
 * Finishes the reader fragment after the menu dismissal delay.
 */
class FinishActivityTask implements Runnable {
    final ReadMenuBarListener owner;
    
    FinishActivityTask(ReadMenuBarListener owner) {
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    @Override
    public void run() {
        owner.fragment.finish();
    }
}
