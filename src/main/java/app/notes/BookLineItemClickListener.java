/*
 * Forwards a tap on a book-line row to the holder's callback, with the item and position captured
 * at bind time and a fixed third argument of 0.
 */
package app.notes;

import android.view.View;

import com.torbedor.iReader.idea.bean.IdeaItem;

class BookLineItemClickListener implements View.OnClickListener {
    final BookLineHolder holder;
    final IdeaItem item;
    final int position;

    BookLineItemClickListener(BookLineHolder holder, IdeaItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no callback attached, the tap is ignored.
        if (holder.callback != null) {
            holder.callback.onItemClick(item, position, 0);
        }
    }
}
