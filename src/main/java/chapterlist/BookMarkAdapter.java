/*
 * Shows a book's bookmarks as one flat list in which entries whose mBookID is -1 act as group
 * title rows and all others are bookmark rows. getItemViewType and onBindViewHolder both test that
 * same field, so each holder created by onCreateViewHolder is cast to the matching type. Each
 * bound bookmark row gets new click listeners that capture the bound position and forward to the
 * shared itemClickListener. removeItem keeps the grouping tidy by also dropping a title that would
 * be left with no bookmarks under it.
 */
package chapterlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class BookMarkAdapter extends BaseRecyclerAdapter<BookMark, RecyclerView.ViewHolder> {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    int anchorX;

    public BookMarkAdapter(Context context, int anchorX) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 is TYPE_TITLE. Every other value, including TYPE_FOOTER, gets a bookmark row.
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.item_read_mark_title, parent, false);
            return new TitleViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_read_bookmark, parent, false);
            return new BookMarkViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookMark bookMark = items.get(position);
        boolean isItem = bookMark.mBookID != -1;
        if (!isItem) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.bind(bookMark);
        } else {
            BookMarkViewHolder viewHolder = (BookMarkViewHolder) holder;
            viewHolder.bind(bookMark);
            // The listeners capture the position at bind time. They stay correct only because
            // removeItem rebinds everything through notifyDataSetChanged.
            viewHolder.contentView.setOnClickListener(new BookMarkClickListener(this, bookMark, position));
            viewHolder.moreView.setOnClickListener(new BookMarkMoreClickListener(this, bookMark, position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        BookMark bookMark = getItem(position);
        return bookMark.mBookID == -1 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public void removeItem(int position) {
        // Out-of-range or empty input is silently ignored.
        if (items == null || items.isEmpty() || position < 0 || position >= items.size()) {
            return;
        }

        int itemCount = items.size();
        BookMark titleItem;
        boolean existTitle = false;
        // The preceding title is removed only if it is directly above the item and the item is its
        // last child. That holds when the next row is another title or the item is the final row.
        // Example: in [T, A, T, B], removing A (index 1) also removes index 0, giving [T, B].
        // Removing B (index 3) also removes the title at index 2, giving [T, A].
        boolean top = position - 1 >= 0;
        if (top) {
            titleItem = items.get(position - 1);
            if (titleItem != null && titleItem.mBookID == -1) {
                existTitle = true;
            }
        }
        if (existTitle) {
            boolean bottom = true;
            if (position != itemCount - 1) {
                if (position + 1 < itemCount) {
                    titleItem = items.get(position + 1);
                    if (titleItem == null || titleItem.mBookID != -1) {
                        bottom = false;
                    }
                } else {
                    bottom = false;
                }
            }
            if (bottom) {
                existTitle = true;
            } else {
                existTitle = false;
            }
        }
        // The item is removed first so that position - 1 still points at the title for the second
        // removal.
        items.remove(position);
        if (existTitle) {
            items.remove(position - 1);
        }
        // Every row is refreshed so that the positions captured by the click listeners are
        // rebound.
        notifyDataSetChanged();
    }

    class BookMarkViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;
        TextView dateView;
        ImageView dividerView;
        ImageView moreView;
        View itemView;

        public BookMarkViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            dateView = (TextView) itemView.findViewById(R.id.date_tv);
            moreView = (ImageView) itemView.findViewById(R.id.more_iv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            dividerView = (ImageView) itemView.findViewById(R.id.item_div);
        }

        /**
         * The date comes from Util.getyyyy_MM_dd. When the read config's mLanguage flag is set,
         * the summary is passed through core.convertStrFanJian with mode 1 before display.
         */
        public void bind(BookMark model) {
            if (model != null) {
                String Date = Util.getyyyy_MM_dd(model.mDate);
                String content = model.mSummary;
                if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                    content = core.convertStrFanJian(content, 1);
                }
                contentView.setText(content);
                dateView.setText(Date);
            }
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View itemView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
        }

        /**
         * Title rows show the chapter name stored on the marker entry.
         */
        public void bind(BookMark model) {
            titleView.setText(model.mChapterName);
        }
    }

    /**
     * BookMarkMoreClickListener reads this value when it places the popup.
     */
    public void setAnchorX(int anchorX) {
        this.anchorX = anchorX;
    }
}
