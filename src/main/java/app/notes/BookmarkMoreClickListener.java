/*
 * Handles a tap on a bookmark row's more icon. It works out where a popup should sit and passes
 * that, with the bookmark and position, to the holder's callback, but only when that callback is
 * an ItemViewClickListener.
 */
package app.notes;

import android.view.View;

import com.torbedor.iReader.read.Book.BookMark;
import ui.callback.ItemViewClickListener;

class BookmarkMoreClickListener implements View.OnClickListener{


    final BookmarkViewHolder host;
    final BookMark bookMark;
    final int position;

    BookmarkMoreClickListener(BookmarkViewHolder host ,BookMark bookMark,int position){
        this.host = host;
        this.bookMark = bookMark;
        this.position = position;

    }

    @Override
    public void onClick(View view) {

        int[] location = new int[2];
        view.getLocationInWindow(location);
        if(host.callback instanceof ItemViewClickListener){
            // x is the gap from the icon's right edge to the screen's right edge and y is just
            // below the icon; e.g. a 1080 px screen, left 1000 and width 60 give x = 20.
            int x = host.moreIcon.getResources().getDisplayMetrics().widthPixels - location[0] - host.moreIcon.getWidth();
            int y = location[1] + host.moreIcon.getHeight();
            ((ItemViewClickListener) host.callback).onItemViewClick(view , bookMark, position, x, y);
        }
    }
}
