/*
 * Turns a tap on a row's more icon into an ItemViewClickListener call that carries a screen anchor
 * for a popup.
 */
package app.notes;

import android.view.View;

import ui.callback.ItemViewClickListener;

import com.torbedor.iReader.idea.bean.IdeaItem;

class BookLineMoreClickListener implements View.OnClickListener {
    final BookLineHolder holder;
    final IdeaItem item;
    final int position;

    BookLineMoreClickListener(BookLineHolder holder, IdeaItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // A callback of any other type gets no event.
        if (holder.callback instanceof ItemViewClickListener) {
            // x is the distance from the icon's right edge to the right edge of the screen. For
            // example, a screen 1080 wide with the icon's left at 960 and width 60 gives 60. y is
            // the icon's bottom in window coordinates.
            int x = holder.moreIcon.getResources().getDisplayMetrics().widthPixels - location[0] - holder.moreIcon.getWidth();
            int y = location[1] + holder.moreIcon.getHeight();
            ((ItemViewClickListener) holder.callback).onItemViewClick(v, item, position, x, y);
        }
    }
}
