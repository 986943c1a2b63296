/*
 * Handles the reply for one page of like and comment counts requested by NoteListDialog. Success
 * and failure both first mark this callback's page in the dialog's pageLoaded list. A reply with a
 * data object copies counts into the dialog's public notes. The adapter is refreshed only once
 * every page has been marked, so whichever reply arrives last triggers the refresh.
 */
package app.notes2;

import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

class NoteLikeCallback implements IRequestCallback {
    final int index;
    final NoteListDialog dialog;

    NoteLikeCallback(NoteListDialog noteListDialog, int i) {
        this.dialog = noteListDialog;
        this.index = i;

    }




    public void handleResponse(JSONObject json, boolean fromCache) {
        this.dialog.pageLoaded.set(this.index, true);
        if (json == null) {
            if (this.dialog.allPagesLoaded()) {
                this.dialog.adapter.notifyDataSetChanged();
            }

        } else {
            JSONObject jData = json.optJSONObject("data");
            if (jData == null) {
                if (this.dialog.allPagesLoaded()) {
                    this.dialog.adapter.notifyDataSetChanged();
                }

            } else {
                // Every public note, not just this page's, is looked up by its openNoteId in data.
                // Missing keys leave the note untouched, and a missing count field becomes 0.
                for(int i = 0; i < this.dialog.publicNotes.size(); i++) {
                    IdeaItem note = this.dialog.publicNotes.get(i);
                    if (note != null) {
                        JSONObject jsonNote = jData.optJSONObject(note.openNoteId);
                        if (jsonNote != null) {
                            note.likeNum = jsonNote.optInt("likeNum");
                            note.commentNum = jsonNote.optInt("commentNum");

                        }
                    }
                }
                if (this.dialog.allPagesLoaded()) {
                    this.dialog.adapter.notifyDataSetChanged();
                }

            }
        }
    }

    public void onSuccess(Object object, boolean flag) {
        JSONObject json = (JSONObject) object;
        handleResponse(json, flag);
    }

    public void onFailed(NetException e) {
        this.dialog.pageLoaded.set(this.index, true);
        if (this.dialog.allPagesLoaded()) {
            this.dialog.adapter.notifyDataSetChanged();
        }
    }
}
