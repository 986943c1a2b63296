/*
 * Handles a tap on a public note's like button. It shows an error toast and stops when the network
 * check reports true; otherwise it runs a LikeToggleTask behind the login check for the current
 * activity.
 */
package app.notes2;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.iReader.ui.model.PublicNoteBean;

class NoteLikeClickListener implements View.OnClickListener {
    final PublicNoteDialog.PublicNoteAdapter.NoteViewHolder holder;
    final PublicNoteBean note;
    final PublicNoteDialog.PublicNoteListener listener;
    final int position;

    NoteLikeClickListener(PublicNoteDialog.PublicNoteAdapter.NoteViewHolder holder,
                          PublicNoteBean note,
                          PublicNoteDialog.PublicNoteListener listener,
                          int position) {
        this.holder = holder;
        this.note = note;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // This check runs before the login step, so no login prompt appears when the toast is
        // shown.
        if (NetworkInfoUtil.isUnknownDevice()) {
            APP.showToast(R.string.network_general_error);
            return;
        }
        // The task is given this listener, which gives it access to the note, the holder, the
        // listener and the position.
        PluginRely.doWithCheckLogin(PluginRely.getCurrActivity(), new LikeToggleTask(this));
    }
}
