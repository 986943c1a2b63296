/*
 * Handles a tap on a bookmark's "more" icon. It reports the tapped view, bookmark and position to
 * the adapter's listener, but only when that listener implements ItemViewClickListener. The anchor
 * point is the adapter's anchorX plus 16dp, and the vertical coordinate is the icon's top in
 * window coordinates.
 */
package chapterlist;

import android.view.View;

import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.Util;

import ui.callback.ItemViewClickListener;

class BookMarkMoreClickListener implements View.OnClickListener {
    final BookMarkAdapter adapter;
    final BookMark mark;
    final int position;

    BookMarkMoreClickListener(BookMarkAdapter adapter, BookMark mark, int position) {
        this.adapter = adapter;
        this.mark = mark;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        int[] location = new int[2];
        // location[1] is the view's y offset within its window. It is used as the vertical anchor.
        view.getLocationInWindow(location);
        if (adapter.itemClickListener instanceof ItemViewClickListener) {
            int screenWidth = adapter.context.getResources().getDisplayMetrics().widthPixels;
            int x = adapter.anchorX + Util.dipToPixel(16);
            ((ItemViewClickListener) adapter.itemClickListener).onItemViewClick(view, mark, position, x, location[1]);
        }
    }
}
