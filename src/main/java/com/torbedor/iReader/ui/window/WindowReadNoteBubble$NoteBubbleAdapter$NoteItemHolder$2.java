package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

class WindowReadNoteBubble$NoteBubbleAdapter$NoteItemHolder$2
implements View.OnClickListener {
    final WindowReadNoteBubble.NoteBubbleAdapter.NoteItemHolder holder;
    final BookHighLight highLight;
    final int position;
    final WindowReadNoteBubble.OnReadNoteBubbleClickListener listener;

    /**
     * Captures the highlight and its adapter position when the listener is created, so a click
     * reports the values from bind time.
     */
    WindowReadNoteBubble$NoteBubbleAdapter$NoteItemHolder$2(WindowReadNoteBubble.NoteBubbleAdapter.NoteItemHolder noteItemHolder, WindowReadNoteBubble.OnReadNoteBubbleClickListener onReadNoteBubbleClickListener, BookHighLight bookHighLight, int itemPosition) {
        this.holder = noteItemHolder;
        this.listener = onReadNoteBubbleClickListener;
        this.highLight = bookHighLight;
        this.position = itemPosition;
    }

    @Override
    public void onClick(View view) {
        // Code 2 is the only shown call that passes a real highlight and position; the receiver
        // can tell it apart from code 1 calls, which pass null and -1.
        this.listener.onClick(2, this.highLight, this.position);
    }
}
