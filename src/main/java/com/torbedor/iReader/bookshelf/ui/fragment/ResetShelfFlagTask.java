/*
 * Runnable that clears the animating2 flag on the fragment reached through the stored
 * animation-end listener.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

class ResetShelfFlagTask
    implements Runnable
{

    final BookShelfAnimationEndListener holder;

    ResetShelfFlagTask(BookShelfAnimationEndListener bookshelfanimationendlistener)
    {
        holder = bookshelfanimationendlistener;
    }

    @Override
    public void run()
    {
        holder.fragment.animating2 = false;
    }
}
