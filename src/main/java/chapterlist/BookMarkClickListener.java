package chapterlist;

import android.view.View;

import com.torbedor.iReader.read.Book.BookMark;

/**
 * Forwards a tap on a bookmark's text to the adapter's item click listener, tagged with type 1.
 * Chapter rows use 0, so a shared listener can tell them apart.
 */
class BookMarkClickListener implements View.OnClickListener {
    final BookMark mark;
    final int position;
    final BookMarkAdapter adapter;

    BookMarkClickListener(BookMarkAdapter adapter, BookMark mark, int position) {
        this.adapter = adapter;
        this.mark = mark;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null){
            adapter.itemClickListener.onItemClick(mark, position, 1);
        }
    }
}
