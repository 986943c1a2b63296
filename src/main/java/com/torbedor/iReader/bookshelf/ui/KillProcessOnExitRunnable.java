/*
 * A Runnable that calls APP.killProcessWhenExit() on whatever thread executes it, no matter which
 * activity it was built with.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;

class KillProcessOnExitRunnable implements Runnable {

    final ActivityBookShelf shelf;


    KillProcessOnExitRunnable(ActivityBookShelf activity) {
        shelf = activity;
    }


    @Override
    public void run() {
        APP.killProcessWhenExit();
    }
}
