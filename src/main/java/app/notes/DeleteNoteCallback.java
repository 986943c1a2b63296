/*
 * Handles the network result of deleting a note comment. Both outcomes first hide the progress
 * dialog, then show either a success or a failure toast.
 */
package app.notes;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.EinkNoteDetailPresenter;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

class DeleteNoteCallback implements IRequestCallback {
    final NoteCommentViewHolder owner;

    DeleteNoteCallback(NoteCommentViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object data, boolean switchToCache) {
        // The payload is cast to JSONObject, so a payload of any other type throws
        // ClassCastException here.
        onDeleteSuccess((JSONObject) data, switchToCache);
    }

    @Override
    public void onFailed(NetException ex) {
        PluginRely.hideProgressDialog();
        PluginRely.showToast(R.string.message_delete_fail);
    }

    public void onDeleteSuccess(JSONObject data, boolean fromCache) {
        PluginRely.hideProgressDialog();
        // Only an EinkNoteDetailPresenter is asked to refresh the load state for the holder's
        // position. Any other presenter gets just the toast.
        if (owner.presenter instanceof EinkNoteDetailPresenter) {
            ((EinkNoteDetailPresenter) owner.presenter).updateLoadState(owner.position);
        }
        PluginRely.showToast(R.string.note_comment_delete);
    }
}
