/*
 * Shows a book's highlights and notes in an e-ink page dialog and keeps them in step with deletes
 * and remark edits. The constructor sorts the list and flags its first entry with
 * HighLighter.sNoteIdForStrong. It then hands the same list to the adapter and starts fetching
 * like and comment counts for public notes in pages of 20. Because the adapter shares that list,
 * removing from highLights also removes rows. deleteAt removes a note from the list and the book,
 * and queues its removal for cloud sync when the book has an MD5.
 */
package app.notes2;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.eink.EinkPageDialog;
import com.torbedor.net.netHelper.NetHelper;
import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteListDialog {
    private Context context;
    private List<BookHighLight> highLights;
    private EinkPageDialog dialog;
    private DialogInterface.OnDismissListener dismissListener;
    private OnNoteActionListener callback;
    private BaseBook book;
    NoteAdapter adapter;
    private IdeaManager listener;
    /**
     * Open notes gathered by loadLikeCounts, in list order; NoteLikeCallback writes fetched counts
     * into them.
     */
    List<IdeaItem> publicNotes = new ArrayList<>();
    /**
     * One flag per page of 20 public notes. Each stays false until that page's callback sets it,
     * on success or failure.
     */
    List<Boolean> pageLoaded = new ArrayList<>();

    public interface OnNoteActionListener {
        int ACTION_DELETE = 1;
        void onAction(int action, BookHighLight note, int position);
    }

    public NoteListDialog(Context context,
                          List<BookHighLight> highLights,
                          OnNoteActionListener callback,
                          BaseBook book) {
        this.context = context;
        this.highLights = highLights;
        this.callback = callback;
        this.book = book;

        initAdapter();
    }

    public void show() {
        dialog = new EinkPageDialog(context);

        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        dialog.setView(view, APP.getString(R.string.read_note));
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initAdapter() {
        adapter = new NoteAdapter(callback);
        if (highLights == null || highLights.size() == 0) return;
        // Sorted by style in descending order before the adapter sees it, so the first entry has
        // the largest style value.
        Collections.sort(highLights, new NoteStyleComparator(this));
        int indexNode = 0;
        HighLighter.sNoteIdForStrong = highLights.get(indexNode).id; // 标记为加深表示
        adapter.setData(highLights);
        loadLikeCounts();
    }

    public void updateRemark(int index, String remark, boolean openNote) {
        // An index at or past the end is ignored. notesType becomes 3 for an open note and 2 for a
        // private one.
        if (highLights == null || highLights.size() <= index) return;
        BookHighLight item = highLights.get(index);
        if (item == null) return;
        item.remark = remark;
        item.isOpen = openNote;
        item.notesType = item.isOpen ? 3 : 2;

        adapter.notifyDataSetChanged();
        // Without a listener the change stays local; with one, the item is handed to
        // removeHighLight, which stores it again under its updated remark.
        if (listener == null) return;
        listener.removeHighLight(item);
    }

    public void setListener(IdeaManager listener) {
        this.listener = listener;
    }

    public void deleteAt(int position) {
        // Positions at or past the end of the list are ignored.
        if (adapter == null || highLights == null || highLights.size() <= position) return;
        IdeaItem node = highLights.get(position);
        deleteNote(node, position);
    }

    private void loadLikeCounts() {
        if (highLights == null || highLights.size() == 0) return;
        for (int i = 0; i < highLights.size(); i++) {
            IdeaItem note = highLights.get(i);
            // Only entries that are notes and are open join publicNotes; plain highlights and
            // private notes get no count request.
            if (note == null || !note.isNote()) continue;
            if (note.isOpen()) publicNotes.add(note);
        }
        if (publicNotes == null || publicNotes.size() == 0) return;
        int step = 20;
        // The page count rounds up: 45 public notes give 45 / 20 + 1 = 3 pages, the last covering
        // indices 40 to 44.
        int totalPages = publicNotes.size() % step == 0
                ? publicNotes.size() / step : publicNotes.size() / step + 1;
        // All flags are added before any request is sent, so an early reply cannot find every page
        // loaded too soon.
        for (int j = 0; j < totalPages; j++) {
            pageLoaded.add(false);
        }
        for (int index = 0; index < totalPages; index++) {
            StringBuilder sb = new StringBuilder();
            // This page's ids are joined with commas and the trailing comma is dropped, so a,b,c,
            // becomes a,b,c.
            for (int i = index * step, numToAppend = Math.min(publicNotes.size(), i + step); i < numToAppend; i++) {
                sb.append(publicNotes.get(i).openNoteId);
                sb.append(",");
            }
            if (sb.length() > 1) sb.deleteCharAt(sb.length() - 1);

            NetHelper netHelper = NetHelper.getInstance();
            // Each request is network-only and carries its page index, so the callback marks the
            // right flag.
            netHelper.get(URL.URL_PUBLIC_NOTE_INFO + sb,
                    new NoteLikeCallback(this, index), NetProxy.CacheMode.NET_ONLY, "usr", "ids");
        }
    }

    /**
     * True when every page flag is set, and also true when there are no pages.
     */
    final boolean allPagesLoaded() {
        for (int i = 0; i < pageLoaded.size(); i++) {
            if (!pageLoaded.get(i)) {
                return false;
            }
        }
        return true;
    }

    private void deleteNote(IdeaItem note, int position) {
        // The cloud request is queued first, then the book and the shared list drop the note. The
        // redraw message refreshes the page, and the dialog closes once nothing is left.
        sendDeleteRequest(note);

        book.deleteNote(note);
        removeFromList(note, position);

        adapter.notifyDataSetChanged();
        APP.sendEmptyMessage(MSG.MSG_DRAW_REFRESH);
        if (highLights.size() == 0) dismiss();
        APP.showToast(note.isNote() ? APP.getString(R.string.tips_delete_annotate_done) : APP.getString(R.string.tips_delete_line_done));
    }

    public void removeFromList(IdeaItem note, int position) {
        // Removes by position, not by the note object, so the position must still match the list.
        // The adapter count drops with it because the list is shared.
        highLights.remove(position);
        if (adapter.getItemCount() <= 0) {
            dismiss();
        }

    }

    private void sendDeleteRequest(IdeaItem note) {
        String bookMD5 = CloudSyncUtils.getBookMd5(book.getBookItem());
        // Without a book MD5 no cloud change is queued, but the local delete in deleteNote still
        // goes ahead.
        if (StringUtil.isEmpty(bookMD5)) return;

        String unique = note.unique;
        ArrayList<String> items = new ArrayList<>();
        // The request is keyed by the note's unique value, passed as a one-entry list with the
        // book MD5.
        items.add(unique);

        CloudSyncManager.getInstance()
                .queueBackupList(2, bookMD5, items);
    }

    static class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<BookHighLight> items;
        private OnNoteActionListener actionListener;

        NoteAdapter(OnNoteActionListener actionListener) {
            this.actionListener = actionListener;
        }

        public void setData(List<BookHighLight> data) {
            // Keeps the given list itself, not a copy; null becomes an empty list.
            items = data;
            if (items == null) {
                items = new ArrayList<>();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = APP.getAppContext();
            // Rows are inflated with the application context rather than the parent's.
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.read_self_note, parent, false);
            return new NoteViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NoteViewHolder) {
                NoteViewHolder h = (NoteViewHolder) holder;
                h.bind(position, this.items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class NoteViewHolder extends RecyclerView.ViewHolder {
            private TextView dateView;
            private TextView contentView;
            private View dividerView;

            NoteViewHolder(View itemView) {
                super(itemView);

                dateView = (TextView) itemView.findViewById(R.id.tv_date);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                dividerView = itemView.findViewById(R.id.view_divider);
            }

            public void bind(int position, BookHighLight item) {
                // Click binding runs before the null check, so a recycled row showing a null item
                // loses the listener from its previous note.
                bindClick(actionListener, item, position);

                if (item == null) return;

                String date = Util.getFormatTimeForUgc(item.style);
                // Open notes show like and comment counts only when they are above zero; private
                // notes use the privacy format instead.
                if (item.isOpen()) {
                    String dateStr = APP.getAppContext().getString(
                            R.string.public_note_date_and_like_comment, date, " ", " ",
                            item.likeNum > 0 ? (item.likeNum + "赞") : "",
                            " ", item.commentNum > 0 ? (item.commentNum + "评论") : "");
                    // If the trimmed text ends with a middle dot, every middle dot in it is
                    // removed, not only the trailing one.
                    String formattedDateStr = dateStr.trim().endsWith("·")
                            ? dateStr.replace("·", "") : dateStr;
                    dateView.setText(formattedDateStr);
                } else {
                    String dateStr = APP.getAppContext().getResources().getString(
                            R.string.public_note_date_and_privacy, date, " ", " ");
                    dateView.setText(dateStr);
                }
                contentView.setText(item.remark);

                // The divider is hidden only on the last row; the else branch resets rows recycled
                // from that position.
                if (position == NoteAdapter.this.getItemCount() - 1) {
                    dividerView.setVisibility(View.INVISIBLE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }

            }

            private void bindClick(final OnNoteActionListener listener,
                                   final BookHighLight note, final int position) {
                if (listener == null || note == null) {
                    itemView.setOnClickListener(null);
                    return;
                }

                itemView.setOnClickListener(new NoteClickListener(this, listener, note, position));
            }
        }
    }
}
