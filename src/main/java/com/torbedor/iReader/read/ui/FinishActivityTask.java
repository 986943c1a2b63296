/*
 * Posted 100 ms after ReadMenuBarListener dismisses the menu for index 1, it finishes the
 * fragment.
 */
package com.torbedor.iReader.read.ui;

class FinishActivityTask implements Runnable {
    final ReadMenuBarListener owner;
    
    FinishActivityTask(ReadMenuBarListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        owner.fragment.finish();
    }
}
