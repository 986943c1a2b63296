/*
 * Calls APP.killProcessWhenExit() when run; the activity passed to the constructor is stored but
 * plays no part in run.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;

class KillProcessRunnable implements Runnable {

    final ActivityBookShelf shelf;


    KillProcessRunnable(ActivityBookShelf activity) {
        shelf = activity;
    }


    @Override
    public void run() {
        APP.killProcessWhenExit();
    }
}
