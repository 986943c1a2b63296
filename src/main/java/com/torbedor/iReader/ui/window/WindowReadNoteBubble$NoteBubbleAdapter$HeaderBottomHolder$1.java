package com.torbedor.iReader.ui.window;

import android.view.View;

class WindowReadNoteBubble$NoteBubbleAdapter$HeaderBottomHolder$1
implements View.OnClickListener {
    final WindowReadNoteBubble.NoteBubbleAdapter.HeaderBottomHolder holder;
    final WindowReadNoteBubble.NoteBubbleAdapter adapter;

    WindowReadNoteBubble$NoteBubbleAdapter$HeaderBottomHolder$1(WindowReadNoteBubble.NoteBubbleAdapter.HeaderBottomHolder headerBottomHolder, WindowReadNoteBubble.NoteBubbleAdapter noteBubbleAdapter) {
        this.holder = headerBottomHolder;
        this.adapter = noteBubbleAdapter;
    }

    @Override
    public void onClick(View view) {
        // Reaches the listener through the holder's enclosing bubble and sends the same code 1,
        // null highlight and -1 position as the bubble's own button.
        this.holder.this$0.clickListener.onClick(1, null, -1);
    }
}
