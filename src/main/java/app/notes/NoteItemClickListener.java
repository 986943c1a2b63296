/*
 * Forwards a click on the header's more button to the holder's callback as an item-view click
 * carrying the bound bean and position.
 */
package app.notes;

import android.view.View;

import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;
import ui.callback.ItemViewClickListener;

class NoteItemClickListener implements View.OnClickListener {
    final NoteDetailHeaderHolder owner;
    final NoteDetailHeaderBean bean;
    final int position;

    NoteItemClickListener(NoteDetailHeaderHolder owner, NoteDetailHeaderBean bean, int position) {
        this.owner = owner;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The click does nothing unless the callback implements ItemViewClickListener. The last
        // two arguments passed are always 0.
        if (owner.callback instanceof ItemViewClickListener) {
            ((ItemViewClickListener) owner.callback).onItemViewClick(v, bean, position, 0, 0);
        }
    }
}
