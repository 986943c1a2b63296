package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * Bubble listing the reader's own notes on a paragraph: the quoted text and the note of each, a
 * row at the bottom that opens all notes, and a background that changes once the list is scrolled
 * away from its top. Clicks are reported as action 1 (open all) or 2 (a note, with its position).
 */
public class WindowReadNoteBubble extends WindowSite {

    public interface OnReadNoteBubbleClickListener {
        void onClick(int action, BookHighLight highLight, int position);
    }

    final OnReadNoteBubbleClickListener clickListener;
    /** How far the list has scrolled from its top (0 at the top, negative when scrolled). */
    int scrollOffset;
    int extraOffset;
    int baseOffset;
    int offsetMargin;
    final View backgroundView;
    final Drawable topBackground = new ColorDrawable(Color.WHITE);
    final Drawable scrolledBackground = new ColorDrawable(0xFFF5F5F5);

    public WindowReadNoteBubble(Context context, int x, int y, int width, int height, List<BookHighLight> notes,
                                OnReadNoteBubbleClickListener listener) {
        super(context, x, y, width, height);
        clickListener = listener;
        FrameLayout body = new FrameLayout(context);
        backgroundView = body;
        body.setBackgroundDrawable(topBackground);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new NoteBubbleAdapter(notes, listener));
        list.addOnScrollListener(new BackgroundScrollListener(this));
        body.addView(list);
        setBodyView(body);
    }

    static int dp(View view, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                view.getResources().getDisplayMetrics());
    }

    class NoteBubbleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_NOTE = 0;
        private static final int TYPE_BOTTOM = 1;

        final List<BookHighLight> notes = new ArrayList<BookHighLight>();
        final OnReadNoteBubbleClickListener listener;

        NoteBubbleAdapter(List<BookHighLight> items, OnReadNoteBubbleClickListener listener) {
            if (items != null) {
                notes.addAll(items);
            }
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return notes.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < notes.size() ? TYPE_NOTE : TYPE_BOTTOM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_NOTE ? new NoteItemHolder(parent.getContext()) : new HeaderBottomHolder(parent.getContext(), this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NoteItemHolder) {
                ((NoteItemHolder) holder).bind(notes.get(position), position, listener);
            }
        }

        /** The bottom row: opens all the notes. */
        class HeaderBottomHolder extends RecyclerView.ViewHolder {
            /** The bubble whose listener the row reports to. */
            final WindowReadNoteBubble bubble = WindowReadNoteBubble.this;

            HeaderBottomHolder(Context context, NoteBubbleAdapter adapter) {
                super(new TextView(context));
                TextView text = (TextView) itemView;
                text.setText("\u203a");
                text.setGravity(Gravity.CENTER);
                text.setPadding(0, dp(text, 10), 0, dp(text, 10));
                text.setOnClickListener(new BottomRowClickListener(this, adapter));
            }
        }

        class NoteItemHolder extends RecyclerView.ViewHolder {
            final TextView summaryView;
            final TextView remarkView;

            NoteItemHolder(Context context) {
                super(new LinearLayout(context));
                LinearLayout root = (LinearLayout) itemView;
                root.setOrientation(LinearLayout.VERTICAL);
                int pad = dp(root, 12);
                root.setPadding(pad, pad, pad, pad);
                summaryView = new TextView(context);
                summaryView.setTextColor(Color.GRAY);
                summaryView.setMaxLines(2);
                root.addView(summaryView);
                remarkView = new TextView(context);
                remarkView.setTextColor(Color.BLACK);
                root.addView(remarkView);
                summaryView.setOnClickListener(new SummaryClickListener(this, listener));
            }

            void bind(BookHighLight highLight, int position, OnReadNoteBubbleClickListener listener) {
                summaryView.setText(highLight.summary);
                remarkView.setText(highLight.remark);
                remarkView.setOnClickListener(new RemarkClickListener(this, listener, highLight, position));
            }
        }
    }

    /**
     * Sends action code 1 to the bubble's click listener, with no highlight and position -1.
     */
    static class OpenAllClickListener implements View.OnClickListener {
        final WindowReadNoteBubble bubble;

        OpenAllClickListener(WindowReadNoteBubble windowReadNoteBubble) {
            this.bubble = windowReadNoteBubble;
        }

        @Override
        public void onClick(View view) {
            this.bubble.clickListener.onClick(1, null, -1);
        }
    }

    static class BackgroundScrollListener extends RecyclerView.OnScrollListener {
        final WindowReadNoteBubble bubble;

        BackgroundScrollListener(WindowReadNoteBubble windowReadNoteBubble) {
            this.bubble = windowReadNoteBubble;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Subtracting dy means scrolling the content up (positive dy) lowers scrollOffset, so the
            // value tracks how far the list has moved.
            this.bubble.scrollOffset -= dy;
            // The top background stays while scrollOffset is at least extraOffset + baseOffset -
            // offsetMargin. With 40 + 100 - 10, it holds until scrollOffset falls below 130.
            if (this.bubble.scrollOffset >= this.bubble.extraOffset + this.bubble.baseOffset - this.bubble.offsetMargin) {
                this.bubble.backgroundView.setBackgroundDrawable(this.bubble.topBackground);
                return;
            }
            this.bubble.backgroundView.setBackgroundDrawable(this.bubble.scrolledBackground);
        }
    }

    static class BottomRowClickListener implements View.OnClickListener {
        final WindowReadNoteBubble.NoteBubbleAdapter.HeaderBottomHolder holder;
        final WindowReadNoteBubble.NoteBubbleAdapter adapter;

        BottomRowClickListener(WindowReadNoteBubble.NoteBubbleAdapter.HeaderBottomHolder headerBottomHolder, WindowReadNoteBubble.NoteBubbleAdapter noteBubbleAdapter) {
            this.holder = headerBottomHolder;
            this.adapter = noteBubbleAdapter;
        }

        @Override
        public void onClick(View view) {
            // Reaches the listener through the holder's enclosing bubble and sends the same code 1,
            // null highlight and -1 position as the bubble's own button.
            this.holder.bubble.clickListener.onClick(1, null, -1);
        }
    }

    static class SummaryClickListener implements View.OnClickListener {
        final WindowReadNoteBubble.NoteBubbleAdapter.NoteItemHolder holder;
        final WindowReadNoteBubble.OnReadNoteBubbleClickListener listener;

        SummaryClickListener(WindowReadNoteBubble.NoteBubbleAdapter.NoteItemHolder noteItemHolder, WindowReadNoteBubble.OnReadNoteBubbleClickListener onReadNoteBubbleClickListener) {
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

    static class RemarkClickListener implements View.OnClickListener {
        final WindowReadNoteBubble.NoteBubbleAdapter.NoteItemHolder holder;
        final BookHighLight highLight;
        final int position;
        final WindowReadNoteBubble.OnReadNoteBubbleClickListener listener;

        /**
         * Captures the highlight and its adapter position when the listener is created, so a click
         * reports the values from bind time.
         */
        RemarkClickListener(WindowReadNoteBubble.NoteBubbleAdapter.NoteItemHolder noteItemHolder, WindowReadNoteBubble.OnReadNoteBubbleClickListener onReadNoteBubbleClickListener, BookHighLight bookHighLight, int itemPosition) {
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
}
