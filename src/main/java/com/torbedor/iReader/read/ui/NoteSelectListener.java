/*
 * Handles a tap in the notes/ideas list. It first dismisses two fixed windows, then acts on the
 * item type. A highlight that is a note is shared and the dialog stays open. A plain highlight, a
 * PercentIdea or a BookMark jumps to a stored position and dismisses the dialog held in
 * chargeCallback.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Book.BookMark;
import chapterlist.ItemActionCallback;

class NoteSelectListener
        implements ItemActionCallback
{
    final BookBrowserFragment fragment;

    NoteSelectListener(BookBrowserFragment fragmentObj)
    {
        fragment = fragmentObj;
    }

    @Override
    public void onItemSelected(Object data, Object adapter, int position)
    {
        // Both dismissals run for every tap, even when the item type matches no branch below.
        fragment.mControl.dissmiss(900000001);
        fragment.mControl.dissmiss(900000008);
        if(data instanceof BookHighLight)
        {
            BookHighLight bookHighLight = (BookHighLight)data;
            if(bookHighLight.isNote())
            {
                // Sharing leaves the list dialog open, so chargeCallback is not dismissed here.
                fragment.shareNote(position, bookHighLight);
            } else
            {
                fragment.hideWindow(900000016);
                // A highlight jumps to its start position, positionS.
                fragment.layoutCore.onGotoPosition(bookHighLight.positionS);
                fragment.chargeCallback.dismiss();
            }
        } else
        if(data instanceof PercentIdea)
        {
            fragment.hideWindow(900000016);
            // An idea jumps to its end position, positionE, unlike a highlight.
            fragment.layoutCore.onGotoPosition(((PercentIdea)data).positionE);
            fragment.chargeCallback.dismiss();
        } else
        if(data instanceof BookMark)
        {
            BookMark bookMark = (BookMark)data;
            // Unlike the other two branches, a bookmark does not hide window 900000016 before the
            // jump.
            fragment.layoutCore.onGotoPosition(bookMark.mPositon);
            fragment.chargeCallback.dismiss();
        }
    }

    @Override
    public void onItemDismissed(Object data, Object adapter, int position)
    {
    }
}
