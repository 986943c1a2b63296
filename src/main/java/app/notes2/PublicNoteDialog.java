/*
 * Shows a paged list of public notes for one book position in a dialog and passes actions on each
 * note to a listener. The constructor takes the first page and builds the adapter. show creates
 * the recycler view, adds a load-more footer when the page info says more pages exist, and opens
 * the dialog. loadMore asks for the page after noteInfo.page.currentPage, and
 * PublicNoteRequestCallback writes the reply back into noteInfo, the adapter and the footer.
 * Deleting a note removes it from the cloud backup queue, from the book and from the displayed
 * list, and closes the dialog once the list is empty.
 */
package app.notes2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.model.PublicNoteBean;
import com.torbedor.iReader.ui.model.PublicNoteInfo;
import com.torbedor.iReader.ui.view.widget.LoadFooterStateLayout;
import com.torbedor.iReader.ui.view.widget.SuperRecycleView;
import com.torbedor.iReader.ui.view.widget.eink.EinkPageDialog;
import com.torbedor.net.netHelper.NetHelper;

import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicNoteDialog {
    /**
     * PublicNoteRequestCallback ignores replies while this is true.
     */
    boolean cancelled = false;
    /**
     * The current page state. It is replaced by each load-more reply and read by setupRecycler and
     * loadMore to decide whether more pages exist.
     */
    PublicNoteInfo noteInfo;
    PublicNoteAdapter adapter;
    SuperRecycleView recyclerView;
    LoadFooterStateLayout footerView;

    private Context context;
    private String bookId;
    private String chapterId;
    private BaseBook book;
    private String snapshot;
    private LinearLayoutManager layoutManager;
    private String percents;
    private PublicNoteListener listener;
    private List<PublicNoteBean> notes;
    private EinkPageDialog dialog;
    private DialogInterface.OnDismissListener dismissListener;

    public PublicNoteDialog(Context context, PublicNoteInfo result, PublicNoteDialog.PublicNoteListener listener, BaseBook book, String bookId, String chapterId, String percents) {
        this.context = context;
        this.noteInfo = result;
        // A null result leaves notes and snapshot unset. loadMore then returns at once, and
        // noteInfo is only replaced by replies to loadMore, so no page request is ever sent.
        if (noteInfo != null) {
            this.notes = result.items;
            this.snapshot = result.snapshot;
        }
        this.percents = percents;
        this.listener = listener;
        this.book = book;
        this.bookId = bookId;
        this.chapterId = chapterId;
        initAdapter();
    }

    public void show() {
        // Each show makes a fresh dialog and a fresh recycler view.
        dialog = new EinkPageDialog(context);
        setupRecycler();
        dialog.setView(recyclerView, APP.getString(R.string.read_public_note));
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
        adapter = new PublicNoteAdapter(listener);
        // An empty first page leaves the adapter without a list until addNotesFirst creates one.
        // When notes are set, the adapter and this dialog hold the same list object.
        if (notes == null || notes.size() == 0) {
            return;
        }
        adapter.setNotes(notes);
    }

    public void removeNoteAt(int position, IdeaItem deleted) {
        // Ignores a position past the end of the list.
        if (adapter == null || notes == null || notes.size() <= position) {
            return;
        }
        deleteNote(deleted, position);
    }

    private void deleteNote(IdeaItem deleted, int position) {
        // The note is removed in three places: the cloud backup queue, the book and the displayed
        // list. Then the whole list is redrawn and a draw-refresh message is sent.
        deleteRemote(deleted);
        book.deleteNote(deleted);
        removeFromList(deleted, position);
        recyclerView.getAdapter().notifyDataSetChanged();
        APP.sendEmptyMessage(MSG.MSG_DRAW_REFRESH);
        // After the last note is gone the dialog closes, but the toast below still shows.
        if (notes.size() == 0) {
            dismiss();
        }
        // The toast text depends on whether the deleted item was an annotation or a highlighted
        // line.
        APP.showToast(deleted.isNote() ? APP.getString(R.string.tips_delete_annotate_done) : APP.getString(R.string.tips_delete_line_done));
    }

    public void removeFromList(IdeaItem deleted, int position) {
        // Removes by index. When the adapter holds the same list (set in initAdapter), its
        // getItemCount drops by one as well.
        notes.remove(position);
        if (adapter.getItemCount() <= 0) {
            dismiss();
        }
    }

    private void deleteRemote(IdeaItem deleted) {
        String md5 = CloudSyncUtils.getBookMd5(book.getBookItem());
        // Without a book md5 nothing is queued for backup, but the local delete still goes ahead.
        if (StringUtil.isEmpty(md5)) {
            return;
        }
        String unique = deleted.unique;
        ArrayList<String> uniques = new ArrayList<>();
        uniques.add(unique);
        // Queues a one-element list holding the note's unique key under this book's md5.
        CloudSyncManager.getInstance().queueBackupList(2, md5, uniques);
    }

    private void setupRecycler() {
        recyclerView = new SuperRecycleView(context);
        recyclerView.setLoadMoreListener(new PanelLoadMoreListener(this));
        // The footer is added only when the first page reports more. Without it, the recycler
        // listener still reaches loadMore, and null checks skip the footer updates.
        if (noteInfo != null && noteInfo.page != null && noteInfo.page.hasMore()) {
            footerView = new LoadFooterStateLayout(context);
            footerView.setLoadMoreListener(new FooterLoadMoreListener(this));
            recyclerView.addFooterView(footerView);
        }

        // The inverse of the footer condition; it tells the recycler whether to stop asking for
        // more.
        boolean noMore = noteInfo == null || noteInfo.page == null || !noteInfo.page.hasMore();
        recyclerView.setIsNoMoreData(noMore);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    final void loadMore() {
        // Stops when there is no page info or no further page, so a null reply stored by the
        // callback ends paging.
        if (noteInfo == null || noteInfo.page == null || !noteInfo.page.hasMore()) {
            return;
        }
        if (footerView != null) {
            footerView.onLoadMore();
        }
        // Requests page currentPage + 1, for example 2 after the first page. bookId, chapterId,
        // percents and snapshot keep the values set at construction.
        NetHelper.getInstance().get(URL.URL_PERCENT_NOTE_LIST + "bookId=" + bookId + "&chapterId=" + chapterId +
                        "&percents=" + percents + "&snapshot=" + snapshot + "&page=" + (noteInfo.page.currentPage + 1),
                new PublicNoteRequestCallback(this),
                NetProxy.CacheMode.NET_ONLY, "bookId", "chapterId", "percents", "page", "usr");
    }

    public interface PublicNoteListener {
        /**
         * Action codes passed as the first argument of onNoteAction. A row tap sends
         * ACTION_DELETE.
         */
        static final int ACTION_DELETE = 2;
        static final int ACTION_REPORT = 3;

        void onNoteAction(int type, PublicNoteBean note, int position);
    }

    /**
     * Binds PublicNoteBean items to rows and passes taps to the listener. Each note's liked flag
     * decides the like button's colours and icon.
     */
    static class PublicNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PublicNoteBean> notes;
        private PublicNoteListener listener;
        private Drawable likeIcon;
        private Drawable unlikeIcon;
        private int likeColor;
        private int unlikeColor;

        public PublicNoteAdapter(PublicNoteListener listener) {
            this.listener = listener;
            int defaultImageSize = PluginRely.getDimen(R.dimen.dp_16);
            this.likeColor = PluginRely.getColor(R.color.white);
            this.unlikeColor = PluginRely.getColor(R.color.eink_dark);
            // The icons are mutated, so tinting them does not change other drawables loaded from
            // the same resource.
            this.likeIcon = BM.getVectorDrawable(R.drawable.svg_like, likeColor, defaultImageSize).mutate();
            this.unlikeIcon = BM.getVectorDrawable(R.drawable.svg_like, unlikeColor, defaultImageSize).mutate();
            // Bounds must be set because setCompoundDrawables draws each drawable at its own
            // bounds.
            this.likeIcon.setBounds(0, 0, defaultImageSize, defaultImageSize);
            this.unlikeIcon.setBounds(0, 0, defaultImageSize, defaultImageSize);
        }

        public void setNotes(List<PublicNoteBean> notes) {
            this.notes = notes;
            // A null list becomes an empty one, so getItemCount and addNotesFirst can use it.
            if (this.notes == null) {
                this.notes = new ArrayList();
            }
        }

        public void addNotesFirst(List<PublicNoteBean> items) {
            if (notes == null) {
                notes = new ArrayList<>();
            }
            // Inserts at the front, so existing rows shift down by items.size().
            notes.addAll(0, items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflated = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.read_public_note, parent, false);
            return new NoteViewHolder(inflated);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only NoteViewHolder rows are bound, and onCreateViewHolder creates no other kind.
            if (holder instanceof NoteViewHolder) {
                NoteViewHolder noteHolder = (NoteViewHolder) holder;
                noteHolder.bind(position, notes.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return notes == null ? 0 : notes.size();
        }

        class NoteViewHolder extends RecyclerView.ViewHolder {
            private View dividerView;
            private CircleImageView avatarView;
            private TextView nameView;
            private TextView timeView;
            private TextView likeView;
            private TextView contentView;
            private TextView quoteView;

            NoteViewHolder(View itemView) {
                super(itemView);
                avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
                nameView = (TextView) itemView.findViewById(R.id.tv_username);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                likeView = (TextView) itemView.findViewById(R.id.tv_liked_num);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                quoteView = (TextView) itemView.findViewById(R.id.tv_quote);
                dividerView = itemView.findViewById(R.id.view_divider);
            }

            public void bind(int position, PublicNoteBean note) {
                // Listeners are rebound on every bind, so a recycled row never keeps the previous
                // note's click targets. A null note or a null listener clears them.
                bindClick(PublicNoteAdapter.this.listener, note, position);
                if (note != null) {
                    PluginRely.loadImage(
                            avatarView, note.avatar,
                            0, 0,
                            R.drawable.svg_default_portrait,
                            ThemeManager.getInstance().getDrawable(R.drawable.svg_default_portrait),
                            Bitmap.Config.RGB_565);

                    nameView.setText(note.nick);
                    bindMeta(note);
                    contentView.setText(note.note);
                    quoteView.setText(note.content);
                    // The last row hides its divider with INVISIBLE, which keeps the row's height
                    // unchanged.
                    if (position == PublicNoteAdapter.this.getItemCount() - 1) {
                        dividerView.setVisibility(View.INVISIBLE);
                    } else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            final void bindMeta(PublicNoteBean note) {
                // Fills the resource with the time, two spaces, the like count with its suffix, a
                // space and the comment count with its suffix. A zero count becomes an empty
                // string.
                String metaText = APP.getAppContext().getString(R.string.public_note_date_and_like_comment,
                        note.time, " ", " ",
                        note.likeNum > 0 ? note.likeNum + "赞" : "", " ", note.commentNum > 0 ? note.commentNum + "评论" : "");

                // When the trimmed text ends in a dot, every dot in the string is removed, not
                // only the last one.
                metaText = metaText.trim().endsWith("·") ? metaText.replace("·", "") : metaText;
                timeView.setText(metaText);
                // A liked note gets the solid dark background with white text and a white icon.
                // Otherwise the button gets the outline background with dark text and a dark icon.
                if (note.liked) {
                    likeView.setBackgroundResource(R.drawable.eink_solid_dark);
                    likeView.setCompoundDrawables(likeIcon, null, null, null);
                    likeView.setTextColor(likeColor);
                    // A zero count passes an empty string, so only the label remains.
                    String likeText = APP.getAppContext().getResources().getString(R.string.read_liked_count, (note.likeNum > 0 ? Util.formatLikeNum(note.likeNum) : ""));
                    likeView.setText(likeText);
                } else {
                    likeView.setBackgroundResource(R.drawable.eink_bg_shape_rect);
                    likeView.setCompoundDrawables(unlikeIcon, null, null, null);
                    likeView.setTextColor(unlikeColor);
                    String likeText = APP.getAppContext().getResources().getString(R.string.read_like_count, (note.likeNum > 0 ? Util.formatLikeNum(note.likeNum) : ""));
                    likeView.setText(likeText);
                }
            }

            private void bindClick(PublicNoteListener listener, PublicNoteBean note, int position) {
                if (listener == null || note == null) {
                    itemView.setOnClickListener(null);
                    likeView.setOnClickListener(null);
                    return;
                }
                itemView.setOnClickListener(new NoteItemClickListener(this, listener, note, position));
                likeView.setOnClickListener(new NoteLikeClickListener(this, note, listener, position));
            }
        }
    }
}
