/*
 * Posted by ShelfDrawListener once drawing completes; when run, it calls closeWelcomeActivity on
 * the listener's shelf activity.
 */
package com.torbedor.iReader.bookshelf.ui;

class CloseWelcomeRunnable implements Runnable {

    final ShelfDrawListener owner;


    CloseWelcomeRunnable(ShelfDrawListener listener) {
        owner = listener;
    }


    @Override
    public void run() {
        owner.shelf.closeWelcomeActivity();
    }
}
