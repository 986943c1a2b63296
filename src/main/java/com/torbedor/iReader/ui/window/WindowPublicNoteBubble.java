package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.model.PublicNoteBean;
import com.torbedor.iReader.ui.model.PublicNoteInfo;
import com.torbedor.iReader.ui.view.LikeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bubble next to a paragraph listing other readers' public notes on it, a page at a time, each
 * with its like button and counts; the row at the bottom opens all notes. Clicks are reported as
 * action 1 (open all), 2 (a note) and 3 (a like changed).
 */
public class WindowPublicNoteBubble extends WindowSite {

    public interface OnReadNoteBubbleClickListener {
        void onClick(int action, PublicNoteBean bean, int position);
    }

    boolean isDismissed;
    PublicNoteInfo noteInfo;
    final NoteListView noteListView;
    final NoteBubbleAdapter noteAdapter;

    public WindowPublicNoteBubble(Context context, int x, int y, int width, int height,
                                  OnReadNoteBubbleClickListener listener) {
        super(context, x, y, width, height);
        noteListView = new NoteListView(context);
        noteListView.setLayoutManager(new LinearLayoutManager(context));
        noteListView.setBackgroundColor(Color.WHITE);
        noteAdapter = new NoteBubbleAdapter(listener);
        noteListView.setAdapter(noteAdapter);
        setBodyView(noteListView);
    }

    @Override
    public void close() {
        isDismissed = true;
        super.close();
    }

    static int dp(View view, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                view.getResources().getDisplayMetrics());
    }

    /** The list of notes; its bottom row tells whether more can be loaded. */
    class NoteListView extends RecyclerView {
        NoteListView(Context context) {
            super(context);
        }

        void setIsNoMoreData(boolean noMoreData) {
            noteAdapter.footerText = noMoreData ? "" : "\u2026";
            noteAdapter.notifyDataSetChanged();
        }

        void notifyMoreFinish() {
            noteAdapter.notifyDataSetChanged();
        }

        void notifyMoreError() {
            noteAdapter.footerText = APP.getString(R.string.network_general_error);
            noteAdapter.notifyDataSetChanged();
        }
    }

    class NoteBubbleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_NOTE = 0;
        private static final int TYPE_BOTTOM = 1;

        final OnReadNoteBubbleClickListener onClickListener;
        final List<PublicNoteBean> notes = new ArrayList<PublicNoteBean>();
        String footerText = "";

        NoteBubbleAdapter(OnReadNoteBubbleClickListener listener) {
            onClickListener = listener;
        }

        void addData(List<PublicNoteBean> items) {
            notes.addAll(items);
            notifyDataSetChanged();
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
                ((NoteItemHolder) holder).bind(notes.get(position), position, onClickListener);
            } else {
                ((HeaderBottomHolder) holder).text.setText(footerText.isEmpty() ? "\u203a" : footerText);
            }
        }

        /** The bottom row: opens all the notes. */
        class HeaderBottomHolder extends RecyclerView.ViewHolder {
            final NoteBubbleAdapter adapter;
            final TextView text;

            HeaderBottomHolder(Context context, NoteBubbleAdapter adapter) {
                super(new TextView(context));
                this.adapter = adapter;
                text = (TextView) itemView;
                text.setGravity(Gravity.CENTER);
                text.setPadding(0, dp(text, 10), 0, dp(text, 10));
                text.setOnClickListener(new HeaderBottomClickListener(this, adapter));
            }
        }

        class NoteItemHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView contentView;
            final LikeView likeView;
            final View countLayout;
            final View countDivider;
            final TextView likeNumView;
            final TextView likeCountView;

            NoteItemHolder(Context context) {
                super(new LinearLayout(context));
                LinearLayout root = (LinearLayout) itemView;
                root.setOrientation(LinearLayout.VERTICAL);
                int pad = dp(root, 12);
                root.setPadding(pad, pad, pad, pad);
                LinearLayout head = new LinearLayout(context);
                head.setGravity(Gravity.CENTER_VERTICAL);
                nameView = new TextView(context);
                nameView.setTextColor(Color.GRAY);
                head.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                likeView = new LikeView(context);
                head.addView(likeView, new LinearLayout.LayoutParams(dp(root, 24), dp(root, 24)));
                likeNumView = new TextView(context);
                head.addView(likeNumView);
                root.addView(head);
                contentView = new TextView(context);
                contentView.setTextColor(Color.BLACK);
                root.addView(contentView);
                LinearLayout counts = new LinearLayout(context);
                countLayout = counts;
                likeCountView = new TextView(context);
                likeCountView.setTextColor(Color.GRAY);
                counts.addView(likeCountView);
                root.addView(counts);
                countDivider = new View(context);
                countDivider.setBackgroundColor(0x1A000000);
                root.addView(countDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                nameView.setOnClickListener(new NoteItemDefaultClickListener(this, onClickListener));
            }

            void bind(PublicNoteBean bean, int position, OnReadNoteBubbleClickListener listener) {
                nameView.setText(bean.nick);
                contentView.setText(bean.content);
                likeView.setLiked(bean.liked, false);
                boolean counted = bean.likeNum > 0 || bean.commentNum > 0;
                countLayout.setVisibility(counted ? View.VISIBLE : View.GONE);
                countDivider.setVisibility(counted ? View.VISIBLE : View.GONE);
                likeNumView.setVisibility(bean.likeNum > 0 ? View.VISIBLE : View.GONE);
                likeCountView.setVisibility(bean.likeNum > 0 ? View.VISIBLE : View.GONE);
                likeNumView.setText(String.valueOf(bean.likeNum));
                likeCountView.setText(APP.getAppContext().getResources().getString(R.string.public_note_like_count, Util.formatLikeNum(bean.likeNum)));
                itemView.setOnClickListener(new NoteItemBeanClickListener(this, listener, bean, position));
                likeView.setOnClickListener(new NoteItemLikeClickListener(this, bean, listener, position));
            }
        }
    }
}
