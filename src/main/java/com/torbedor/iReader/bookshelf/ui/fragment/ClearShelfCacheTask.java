/*
 * Runnable that detaches the fragment's open-book view from its parent and then drops the
 * fragment's reference to it.
 */
package com.torbedor.iReader.bookshelf.ui.fragment;

import com.torbedor.iReader.bookshelf.ui.BookSHUtil;

class ClearShelfCacheTask
    implements Runnable
{

    final AbsBookShelfFragment fragment;

    ClearShelfCacheTask(AbsBookShelfFragment absbookshelffragment)
    {
        fragment = absbookshelffragment;
    }

    @Override
    public void run()
    {
        BookSHUtil.removeFromParent(fragment.openBookView);
        // Nulling the field lets the detached view be collected and shows that no open-book view
        // remains.
        fragment.openBookView = null;
    }
}
