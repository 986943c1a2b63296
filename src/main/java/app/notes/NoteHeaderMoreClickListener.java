/*
 * Reports a tap on the note header's more icon to the holder's callback, with the header bean and
 * position, when that callback is an ItemViewClickListener.
 */
package app.notes;

import android.view.View;

import ui.callback.ItemViewClickListener;

import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;

class NoteHeaderMoreClickListener implements View.OnClickListener {
    final NoteHeaderHolder holder;
    final NoteDetailHeaderBean header;
    final int position;

    NoteHeaderMoreClickListener(NoteHeaderHolder holder, NoteDetailHeaderBean header, int position) {
        this.holder = holder;
        this.header = header;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // No anchor is computed here; the coordinates passed are always 0, 0.
        if (holder.callback instanceof ItemViewClickListener) {
            ((ItemViewClickListener) holder.callback).onItemViewClick(v, header, position, 0, 0);
        }
    }
}
