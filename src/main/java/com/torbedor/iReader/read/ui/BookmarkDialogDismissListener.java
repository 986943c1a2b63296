/*
 * On dismissal of the bookmark/chapter dialog, detaches the per-book order listener for
 * chapter-fee books and clears the fragment's bookDownloadCallback.
 */
package com.torbedor.iReader.read.ui;

import android.content.DialogInterface;

import download3.DownloadOrderManager;

class BookmarkDialogDismissListener
        implements android.content.DialogInterface.OnDismissListener
{
    final BookBrowserFragment fragment;

    BookmarkDialogDismissListener(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if(fragment.isChapterFeeBook())
        {
            // "0" is the key used when the book or its item is missing.
            String id = "0";
            if(fragment.book != null && fragment.book.getBookItem() != null)
            {
                // Example: an mBookID of 1234 gives the key "1234".
                id = (new StringBuilder()).append("").append(fragment.book.getBookItem().mBookID).toString();
            }
            DownloadOrderManager.getInstance().attachListenerByKey(id, null);
        }
        // Cleared for every book type, so a later selection needs a new dialog callback.
        fragment.bookDownloadCallback = null;
    }
}
