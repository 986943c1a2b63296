package com.torbedor.iReader.ui.window;

import android.view.View;

class WindowReadNoteBubble$NoteBubbleAdapter$NoteItemHolder$1
implements View.OnClickListener {
    final WindowReadNoteBubble.NoteBubbleAdapter.NoteItemHolder holder;
    final WindowReadNoteBubble.OnReadNoteBubbleClickListener listener;

    WindowReadNoteBubble$NoteBubbleAdapter$NoteItemHolder$1(WindowReadNoteBubble.NoteBubbleAdapter.NoteItemHolder noteItemHolder, WindowReadNoteBubble.OnReadNoteBubbleClickListener onReadNoteBubbleClickListener) {
        this.holder = noteItemHolder;
        this.listener = onReadNoteBubbleClickListener;
    }

    @Override
    public void onClick(View view) {
        // Code 1 carries no highlight and position -1, so this item click does not identify which
        // note was tapped.
        this.listener.onClick(1, null, -1);
    }
}
