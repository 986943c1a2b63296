/*
 * Shares the fragment's book using its item's type, id, name and author, with two null arguments.
 * It reads the item when the delayed run fires, not when the task was posted.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Platform.Share.ShareHelper;
import com.torbedor.iReader.read.Book.BookItem;

class ShareBookTask implements Runnable {
    final ReadMenuBarListener owner;
    
    ShareBookTask(ReadMenuBarListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        BookItem item = owner.fragment.book.getBookItem();
        ShareHelper.shareBook(item.mType, item.mBookID, null, item.mName, item.mAuthor, null);
    }
}
