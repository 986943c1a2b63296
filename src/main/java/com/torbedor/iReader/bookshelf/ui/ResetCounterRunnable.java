/*
 * When run, sets the shelf activity's backPressCount field back to zero on whichever thread
 * executes it.
 */
package com.torbedor.iReader.bookshelf.ui;

class ResetCounterRunnable implements Runnable {

    final ActivityBookShelf shelf;


    ResetCounterRunnable(ActivityBookShelf activity) {
        shelf = activity;
    }


    @Override
    public void run() {
        shelf.backPressCount = 0;
    }
}
