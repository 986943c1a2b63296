/*
 * Forwards a long press on a book view to the adapter's listener and returns its answer. With no
 * listener it returns false, which leaves the press unconsumed.
 */
package adapter;

import android.view.View;

import com.torbedor.iReader.bookshelf.ui.widget.BookShelfItemView;

class ItemLongClickListener implements View.OnLongClickListener {
    final BookShelfAdapter adapter;

    ItemLongClickListener(BookShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.listener != null) {
            return adapter.listener.onItemLongClick((BookShelfItemView) view);
        }
        return false;
    }
}
