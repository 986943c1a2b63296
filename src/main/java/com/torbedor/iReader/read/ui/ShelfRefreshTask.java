/*
 * Removes both views of the fade transition from their parents. It reaches them through the
 * animator listener's owning FadeTransitionTask.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.bookshelf.ui.BookSHUtil;

class ShelfRefreshTask
        implements Runnable
{
    final ShelfAnimatorListener owner;

    ShelfRefreshTask(ShelfAnimatorListener listener)
    {
        owner = listener;
    }

    @Override
    public void run()
    {
        // Both views go whichever one finished animating last.
        BookSHUtil.removeFromParent(owner.owner.fromView);
        BookSHUtil.removeFromParent(owner.owner.toView);
    }
}
