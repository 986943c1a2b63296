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
        list.addOnScrollListener(new WindowReadNoteBubble$8(this));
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
            final WindowReadNoteBubble this$0 = WindowReadNoteBubble.this;

            HeaderBottomHolder(Context context, NoteBubbleAdapter adapter) {
                super(new TextView(context));
                TextView text = (TextView) itemView;
                text.setText("\u203a");
                text.setGravity(Gravity.CENTER);
                text.setPadding(0, dp(text, 10), 0, dp(text, 10));
                text.setOnClickListener(new WindowReadNoteBubble$NoteBubbleAdapter$HeaderBottomHolder$1(this, adapter));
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
                summaryView.setOnClickListener(new WindowReadNoteBubble$NoteBubbleAdapter$NoteItemHolder$1(this, listener));
            }

            void bind(BookHighLight highLight, int position, OnReadNoteBubbleClickListener listener) {
                summaryView.setText(highLight.summary);
                remarkView.setText(highLight.remark);
                remarkView.setOnClickListener(new WindowReadNoteBubble$NoteBubbleAdapter$NoteItemHolder$2(this, listener, highLight, position));
            }
        }
    }
}
