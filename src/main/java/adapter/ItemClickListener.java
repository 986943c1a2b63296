/*
 * Forwards a book view's click to the adapter's BookItemListener. The listener is read at click
 * time, so a later setListener takes effect, and nothing happens when none is set.
 */
package adapter;

import android.view.View;

import com.torbedor.iReader.bookshelf.ui.widget.BookShelfItemView;

class ItemClickListener implements View.OnClickListener {
    final BookShelfAdapter adapter;

    ItemClickListener(BookShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick((BookShelfItemView) view);
        }
    }
}
