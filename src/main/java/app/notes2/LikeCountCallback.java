/*
 * Handles the reply to one batched like and comment count request from the mark-note panel. It
 * copies the counts into matching notes, then refreshes the note page once every batch has
 * finished.
 */
package app.notes2;

import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

class LikeCountCallback implements IRequestCallback {
    final MarkNotePanel panel;
    final int position;

    LikeCountCallback(MarkNotePanel panel, int position) {
        this.panel = panel;
        this.position = position;
    }

    @Override
    public void onSuccess(Object obj, boolean fromCache) {
        applyLikeCounts((JSONObject) obj, fromCache);
    }

    public void applyLikeCounts(JSONObject responseJSON, boolean fromCache) {
        // This batch is marked done first, so success, missing data and failure all count toward
        // completion. The list refreshes only when the last outstanding batch arrives.
        panel.pageLoaded.set(position, true);
        if (responseJSON == null) {
            if (panel.allPagesLoaded()) {
                panel.onLikesLoaded();
            }
            return;
        }
        JSONObject dataJSON = responseJSON.optJSONObject("data");
        if (dataJSON == null) {
            if (panel.allPagesLoaded()) {
                panel.onLikesLoaded();
            }
            return;
        }
        // Every marked note is scanned, not only this batch's, and each is looked up by
        // openNoteId. Notes absent from the data object keep their previous counts.
        for (int i = 0; i < panel.markedNotes.size(); i++) {
            IdeaItem ideaItem = panel.markedNotes.get(i);
            if (ideaItem != null) {
                JSONObject sizeObj = dataJSON.optJSONObject(ideaItem.openNoteId);
                if (sizeObj != null) {
                    ideaItem.likeNum = sizeObj.optInt("likeNum");
                    ideaItem.commentNum = sizeObj.optInt("commentNum");
                }
            }
        }
        if (panel.allPagesLoaded()) {
            panel.onLikesLoaded();
        }
    }

    @Override
    public void onFailed(NetException netException) {
        panel.pageLoaded.set(position, true);
        if (panel.allPagesLoaded()) {
            panel.onLikesLoaded();
        }
    }
}
