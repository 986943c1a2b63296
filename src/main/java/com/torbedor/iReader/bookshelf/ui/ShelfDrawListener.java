/*
 * When the tab frame layout reports a completed draw, posts CloseWelcomeRunnable on the shelf's
 * content layout after a 20 ms delay.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;

class ShelfDrawListener implements NightAnimateMainTabFrameLayout.OnCompleteDrawListener {

    final ActivityBookShelf shelf;


    ShelfDrawListener(ActivityBookShelf activity) {
        shelf = activity;
    }


    @Override
    public void onCompleteDraw() {
        shelf.contentLayout.postDelayed(new CloseWelcomeRunnable(this), 20);
    }
}
