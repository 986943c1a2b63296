/*
 * Feeds the bookshelf RecyclerView from the shared BookShelf singleton. Position 0 is a
 * fixed-height blank placeholder and every later position is a book, so a book's index is its
 * position minus one. Book views are built with shared click and long-click listeners that forward
 * to the optional BookItemListener set through setListener. Book holders passed to
 * onViewDetachedFromWindow are collected in attachedHolders and dropped again when re-attached.
 * refreshItems walks that list to update selection, titles and cover tags in place, and
 * clearHolders empties it and rebinds everything.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfItemView;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;

import app.bookshelf.model.BookInfo2;
import app.cloudsync.BookExtraHelper;
import app.cloudsync.BookShelf;

import java.util.ArrayList;
import java.util.List;

public class BookShelfAdapter extends RecyclerView.Adapter {

    private static final int TYPE_PLACEHOLDER = 1;
    private static final int TYPE_BOOK = 2;
    /**
     * Grid span is 3 columns on phones and 4 on any other device type.
     */
    public static final int spanCount = DeviceInfor.mScreenType == DeviceInfor.DeviceType.PHONE ? 3 : 4;
    /**
     * Height of the blank row at position 0, passed straight into its layout params.
     */
    public static final int placeholderHeight = CONSTANT.DP_20;
    BookItemListener listener;
    /**
     * Book holders are added on detach and removed on attach; refreshItems iterates this list and
     * clearHolders empties it.
     */
    private List<BookViewHolder> attachedHolders = new ArrayList<BookViewHolder>();
    private Context context;
    private boolean withEmptyHeader;
    private int columns;
    private int rows;
    /**
     * One instance of each listener is shared by every book view created here.
     */
    private View.OnClickListener clickListener = new ItemClickListener(this);
    private View.OnLongClickListener longClickListener = new ItemLongClickListener(this);

    public BookShelfAdapter(Context context, int columns, int rows, boolean withEmptyHeader) {
        this.context = context;
        this.columns = columns;
        this.rows = rows;
        this.withEmptyHeader = withEmptyHeader;
    }

    public void setListener(BookItemListener listener) {
        this.listener = listener;
    }

    @VersionCode(10700)
    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public void clearHolders() {
        attachedHolders.clear();
        notifyDataSetChanged();
    }

    /**
     * 刷新缓存的ItemView显示
     */
    public void refreshItems(boolean updateSelect, boolean updateName, boolean updateTag, String bookPathName) {
        LOG.eOnlyDebug("书架 - 全部页", "更新缓存UI，updateSelect=" + updateSelect + ", updateName=" + updateName + ", updateTag=" + updateTag + ", bookPathName=" + bookPathName);
        // Each flag selects one kind of update independently; views with no bound book are skipped
        // entirely.
        for (BookViewHolder holder : attachedHolders) {
            BookShelfItemView itemView = holder.bookView;
            if (itemView.bookItem == null) {
                continue;
            }
            LOG.eOnlyDebug("书架 - 全部页", "更新缓存UI，bookName=" + itemView.bookItem.bookName);
            if (updateSelect) {
                itemView.refreshSelectStatus();
            }
            if (updateName) {
                itemView.refreshTitle();
            }
            if (updateTag) {
                // isTop takes precedence over isChecked: a book with both set gets tag 1, one with
                // only isChecked gets 3, and one with neither gets 0.
                if (itemView.bookItem.isTop) {
                    itemView.coverView.setRTTag(1);
                } else if (itemView.bookItem.isChecked) {
                    itemView.coverView.setRTTag(3);
                } else {
                    itemView.coverView.setRTTag(0);
                }
            }
            // Book state is rebound only for the view whose uuid equals bookPathName; a null or
            // empty bookPathName rebinds none.
            if (!TextUtils.isEmpty(bookPathName) && itemView.bookItem != null && !TextUtils.isEmpty(itemView.bookItem.uuid) && itemView.bookItem.uuid.equals(bookPathName)) {
                BookExtraHelper.bindBookState(itemView.bookItem, itemView.coverView);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_PLACEHOLDER == viewType) {
            return new PlaceholderViewHolder(createPlaceholderView());
        } else {
            return new BookViewHolder(createBookView());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (TYPE_BOOK == holder.getItemViewType()) {
            // Shift by one for the placeholder, so position 1 reads shelf item 0. A null book
            // leaves the view's previous binding in place.
            BookInfo2 book = BookShelf.getInstance().getItemAt(withEmptyHeader, position - 1);
            bindBookView(((BookViewHolder) holder).bookView, book);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (TYPE_BOOK == holder.getItemViewType()) {
            attachedHolders.add((BookViewHolder) holder);
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (TYPE_BOOK == holder.getItemViewType()) {
            attachedHolders.remove(holder);
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        BookShelf shelf = BookShelf.getInstance();
        int count = shelf.getItemCount(withEmptyHeader);
        // An empty shelf yields zero rows, so the placeholder never shows on its own; 5 shelf
        // items give 6 rows.
        if (count == 0) {
            count = 0;
        } else {
            // One placeholder in front of books.
            count += 1;
        }
        return count;
    }

    private View createPlaceholderView() {
        View view = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, placeholderHeight);
        view.setLayoutParams(lp);
        return view;
    }

    private BookShelfItemView createBookView() {
        BookShelfItemView view = new BookShelfItemView(context, columns, rows);
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        return view;
    }

    private void bindBookView(BookShelfItemView view, BookInfo2 book) {
        if (book == null || view == null) {
            return;
        }
        view.bindBookItem(book);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the placeholder; onBindViewHolder and getItemCount both rely on this
        // one-slot offset.
        if (position == 0) {
            return TYPE_PLACEHOLDER;
        } else {
            return TYPE_BOOK;
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        PlaceholderViewHolder(View view) {
            super(view);
        }
    }

    class BookViewHolder extends RecyclerView.ViewHolder {
        BookShelfItemView bookView;

        BookViewHolder(View view) {
            super(view);
            // The cast holds because onCreateViewHolder builds book holders only from
            // createBookView.
            bookView = (BookShelfItemView) view;
        }
    }

    /**
     * Book Item Listener
     */
    public interface BookItemListener {
        void onItemClick(BookShelfItemView view);

        /**
         * The returned value becomes the long-click result, so returning true consumes the press.
         */
        boolean onItemLongClick(BookShelfItemView view);
    }
}
