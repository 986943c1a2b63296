/*
 * Lists a book's chapters as indented rows. Rows are indented by nesting level, and a "total"
 * header appears only on the first row. A mark shows which chapter is currently selected. Taps
 * forward the chapter and its position to the shared itemClickListener with type 0. Nothing in
 * this class changes the selection after construction.
 */
package chapterlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.ChapterBook;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.List;

public class ChapterListAdapter extends BaseRecyclerAdapter<ChapterItem, RecyclerView.ViewHolder> {
    private ChapterItem selectedChapter;
    private String totalText;
    private BaseBook book;
    private int levelIndent;

    public ChapterListAdapter(
            Context context, BaseBook book, String total, ChapterItem selected, List<ChapterItem> items) {
        super(context);
        this.totalText = total;
        this.selectedChapter = selected;
        this.book = book;
        // This is one indentation step in pixels. It is multiplied by each chapter's mLevel when
        // binding.
        levelIndent = PluginRely.getDimen(R.dimen.dp_24);
        // The given list itself is kept, not a copy, so the caller's later changes show up after a
        // notify call.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_read_chap_item, parent, false);
        return new ChapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChapterViewHolder) {
            ChapterViewHolder viewHolder = (ChapterViewHolder) holder;
            viewHolder.bind(items.get(position), position);
        }
    }

    private final class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView totalView;
        private View selectFlag;
        private TextView titleView;
        private View divider;

        private ChapterItem chapter;
        private int position;

        ChapterViewHolder(View view) {
            super(view);
            totalView = (TextView) view.findViewById(R.id.tv_total);
            selectFlag = view.findViewById(R.id.view_flag_select);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            divider = view.findViewById(R.id.view_divider);
            view.setOnClickListener(this);
        }

        /**
         * A null chapter returns before any view is touched, so the row keeps whatever a previous
         * bind left in it.
         */
        void bind(ChapterItem chapter, int position) {
            if (chapter == null) {
                return;
            }
            this.position = position;
            this.chapter = chapter;
            if (position == 0) {
                totalView.setText(totalText);
                totalView.setVisibility(View.VISIBLE);
            } else {
                totalView.setVisibility(View.GONE);
            }
            // The divider is hidden only under the final row, so the list ends without a trailing
            // line.
            if (position == getItemCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            String chapterName = chapter.mName;
            if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                chapterName = core.convertStrFanJian(chapterName, 1);
            }
            titleView.setText(chapterName);
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) titleView.getLayoutParams();
            // For example, a chapter with mLevel 2 gets a left margin of two indent steps. A level
            // of 0 gives no indent.
            params.leftMargin = chapter.mLevel * levelIndent;
            titleView.setLayoutParams(params);
            updateSelectFlag();
        }

        void updateSelectFlag() {
            if (chapter == null) {
                return;
            }
            // Missing chapters never show the mark, even when they are the selected chapter.
            if (chapter.mMissing) {
                selectFlag.setVisibility(View.INVISIBLE);
                return;
            }
            // Chapters are matched by id, not by object identity, so an equal-id copy of the
            // selected chapter is still marked.
            if (selectedChapter != null && selectedChapter.getId() == this.chapter.getId()) {
                selectFlag.setVisibility(View.VISIBLE);
            } else {
                if (book instanceof ChapterBook) {
                    if (((ChapterBook) book).isCatalogChapterMissing(chapter.getId())) {
                        selectFlag.setVisibility(View.INVISIBLE);
                    } else {
                        selectFlag.setVisibility(View.INVISIBLE);
                    }
                } else {
                    selectFlag.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Rapid repeat taps are dropped before they reach the listener.
            if (PluginRely.inQuickClick()) {
                return;
            }
            if (itemClickListener != null){
                itemClickListener.onItemClick(chapter, position, 0);
            }
        }
    }
}
