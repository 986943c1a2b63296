/*
 * Handles a tap on a note row's more icon. It computes a popup anchor from the tapped view's
 * window position and the holder's moreIcon size, then passes it with the note and position to the
 * callback, only when the callback is an ItemViewClickListener.
 */
package app.notes;

import android.view.View;

import com.torbedor.iReader.idea.bean.IdeaItem;
import ui.callback.ItemViewClickListener;

class NoteItemMoreClickListener implements View.OnClickListener{



    final IdeaItem note;
    final int position;
    final NoteViewHolder holder;


    NoteItemMoreClickListener(NoteViewHolder holder,IdeaItem note,int position){
        this.holder = holder;
        this.note = note;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (holder.callback instanceof ItemViewClickListener) {
            // Same anchor maths as the bookmark menu: x is measured from the screen's right edge,
            // and y sits just under the icon; e.g. left 900 and width 60 on a 1024 px screen give
            // x = 64.
            int x = holder.moreIcon.getResources().getDisplayMetrics().widthPixels - location[0] - holder.moreIcon.getWidth();
            int y = location[1] + holder.moreIcon.getHeight();
            ((ItemViewClickListener) holder.callback).onItemViewClick(view, note, position, x, y);
        }
    }
}
