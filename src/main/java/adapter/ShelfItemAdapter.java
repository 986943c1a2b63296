/*
 * Shows the shelf's groups as select-mode book views in a grid; the list is taken once from
 * BookShelf.getGroups() at construction. Each bind sets the cover's click handler afresh for the
 * bound item, so a recycled view never reports a stale item. The first topRowCount positions also
 * get extra top padding.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.bookshelf.ui.widget.BookShelfItemView;

import app.bookshelf.model.BookInfo2;
import app.cloudsync.BookShelf;

import java.util.concurrent.CopyOnWriteArrayList;

public class ShelfItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int topRowCount = 3;
    public static final int topPadding = CONSTANT.DP_24;
    private Context context;
    private int columns;
    private int rows;
    private CopyOnWriteArrayList<BookInfo2> items;
    ShelfItemListener listener;

    public ShelfItemAdapter(Context context, int columns, int rows, ShelfItemListener listener) {
        this.context = context;
        this.columns = columns;
        this.rows = rows;
        this.listener = listener;
        BookShelf shelf = BookShelf.getInstance();
        // The list reference is kept as returned; a null result makes getItemCount report zero.
        this.items = shelf.getGroups();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShelfItemViewHolder(createBookView());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShelfItemViewHolder) {
            ShelfItemViewHolder mHolder = (ShelfItemViewHolder) holder;
            mHolder.bindItem(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private BookShelfItemView createBookView() {
        BookShelfItemView view = new BookShelfItemView(context, columns, rows, false);
        view.setSelectMode(true);
        return view;
    }

    public interface ShelfItemListener {
        void onItemClick(BookInfo2 item);
    }

    class ShelfItemViewHolder extends RecyclerView.ViewHolder {

        public BookShelfItemView bookView;
        // Enclosing adapter, reachable from the click listener.
        final ShelfItemAdapter outer = ShelfItemAdapter.this;

        public ShelfItemViewHolder(View view) {
            super(view);
            bookView = (BookShelfItemView) view;
        }

        public void bindItem(BookInfo2 item, int position) {
            // With no listener the handler is cleared, so a recycled cover keeps no earlier item's
            // click.
            if (listener == null) {
                bookView.coverView.setOnClickListener(null);
            } else {
                bookView.coverView.setOnClickListener(new ShelfItemClickListener(this, item));
            }
            // topRowCount is 3, so positions 0 to 2 get topPadding and position 3 onward gets 0.
            bookView.setTopPadding(position < topRowCount ? topPadding : 0);
            bookView.bindBookItem(item);
        }
    }
}
