/*
 * Reports a tap on a bookmark row to the owning holder's callback as an item click with the
 * bookmark, its position and click type 0. Without a callback the tap does nothing.
 */
package app.notes;

import android.view.View;

import com.torbedor.iReader.read.Book.BookMark;

class BookmarkItemClickListener implements View.OnClickListener{

    final BookMark bookMark;
    final int position;

    final BookmarkViewHolder host;

    BookmarkItemClickListener(BookmarkViewHolder host,BookMark bookMark,int position){
        this.host = host;
        this.bookMark = bookMark;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(host.callback!=null){
            host.callback.onItemClick(bookMark,position,0);
        }
    }
}
