/*
 * On dismissal of the notes/ideas dialog, detaches the per-book order listener for chapter-fee
 * books and clears the fragment's chargeCallback, which NoteSelectListener uses to dismiss that
 * dialog.
 */
package com.torbedor.iReader.read.ui;

import android.content.DialogInterface;

import download3.DownloadOrderManager;

class IdeaDialogDismissListener
        implements android.content.DialogInterface.OnDismissListener
{
    final BookBrowserFragment fragment;

    IdeaDialogDismissListener(BookBrowserFragment fragmentObj)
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
                id = (new StringBuilder()).append("").append(fragment.book.getBookItem().mBookID).toString();
            }
            DownloadOrderManager.getInstance().attachListenerByKey(id, null);
        }
        // Cleared for every book type after the optional detach.
        fragment.chargeCallback = null;
    }
}
