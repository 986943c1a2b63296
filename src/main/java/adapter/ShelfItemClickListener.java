/*
 * Reports the item captured at bind time to the ShelfItemAdapter's listener, reaching it through
 * the holder's outer reference. bindItem creates this listener only when that listener is
 * non-null.
 */
package adapter;

import android.view.View;

import app.bookshelf.model.BookInfo2;

class ShelfItemClickListener implements View.OnClickListener {
    final ShelfItemAdapter.ShelfItemViewHolder holder;
    final BookInfo2 item;

    ShelfItemClickListener(ShelfItemAdapter.ShelfItemViewHolder holder, BookInfo2 item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        holder.outer.listener.onItemClick(item);
    }
}
