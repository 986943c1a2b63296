/*
 * Request callback for one batch of like and comment counts in the note detail presenter. Each
 * instance owns one slot of the presenter's noteChecked list. Success and failure both mark that
 * slot done, and refreshView runs whenever allNotesLoaded then reports true.
 */
package app.note.detail;

import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

class LikeCountCallback implements IRequestCallback {

    final NoteDetailPresenter owner;

    /**
     * Position in noteChecked that this callback marks as done; it must be a valid index into that
     * list.
     */
    final int index;

    LikeCountCallback(NoteDetailPresenter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onSuccess(Object result, boolean isCache) {
        handleResponse((JSONObject) result, isCache);
    }

    public void handleResponse(JSONObject result, boolean isCache) {
        // The slot is marked before any parsing, so a null response or one without data still
        // counts toward completion.
        owner.noteChecked.set(index, true);
        if (result == null) {
            if (owner.allNotesLoaded()) {
                owner.refreshView();
            }
            return;
        }
        JSONObject data = result.optJSONObject("data");
        if (data == null) {
            if (owner.allNotesLoaded()) {
                owner.refreshView();
            }
            return;
        }

        // 从response解析点赞和评论数，赋值给相应的note
        for (int i = 0; i < owner.notes.size(); i++) {
            IdeaItem note = owner.notes.get(i);
            if (note == null)
                continue;

            // The data object is keyed by openNoteId. Every note in the list is checked, not only
            // this batch's, and notes absent from the response keep their current counts.
            JSONObject info = data.optJSONObject(note.openNoteId);
            if (info == null)
                continue;
            // optInt gives 0 for a field missing from an entry that is present.
            note.likeNum = info.optInt("likeNum");
            note.commentNum = info.optInt("commentNum");
        }

        if (owner.allNotesLoaded()) {
            owner.refreshView();
        }
    }

    @Override
    public void onFailed(NetException ex) {
        owner.noteChecked.set(index, true);
        if (owner.allNotesLoaded()) {
            owner.refreshView();
        }
    }
}
