/*
 * Handles a tap in the chapter/bookmark list. A ChapterItem jumps to that chapter and sets the pay
 * keys. A BookMark jumps to its stored position. The dialog is then dismissed and its callback
 * cleared.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.read.Book.BookMark;
import chapterlist.ItemActionCallback;

class ChapterSelectListener
        implements ItemActionCallback
{
    final BookBrowserFragment fragment;

    ChapterSelectListener(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void onItemSelected(Object data, Object adapter, int position)
    {
        if(data instanceof ChapterItem)
        {
            ChapterItem chapterItem = (ChapterItem)data;
            fragment.layoutCore.onGotoChap(chapterItem.getId());
            // Pay keys are set only for chapter jumps, not for bookmark jumps.
            AutoOrderManager.getInstance().setPayKeys("CLI_bkmu0901", "chapList");
        } else
        if(data instanceof BookMark)
        {
            BookMark bookMark = (BookMark)data;
            fragment.layoutCore.onGotoPosition(bookMark.mPositon);
        }
        // Runs for any data type, including types matched by neither branch. It requires
        // bookDownloadCallback to still be set when an item is selected.
        fragment.bookDownloadCallback.dismiss();
        fragment.bookDownloadCallback = null;
    }

    @Override
    public void onItemDismissed(Object data, Object adapter, int position)
    {
    }
}
