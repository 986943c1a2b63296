/*
 * Applies the server's answer to a like or unlike request: it flips the liked flag, stores the
 * returned count and redraws the holder only while it still shows the same comment.
 */
package app.notes;

import com.torbedor.iReader.ui.model.NoteDetailCommentBean;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONObject;

class LikeReplyCallback implements IRequestCallback {
    final LikeReplyTask owner;
    // The comment bound to the holder when the request was made.
    private final NoteDetailCommentBean likedComment;

    LikeReplyCallback(LikeReplyTask owner) {
        this.owner = owner;
        this.likedComment = owner.owner.comment;
    }

    @Override
    public void onSuccess(Object data, boolean switchToCache) {
        onLikeResponse((JSONObject) data, switchToCache);
    }

    @Override
    public void onFailed(NetException ex) {
    }

    public void onLikeResponse(JSONObject data, boolean fromCache) {
        // optInt gives 0 when "num" is absent, so a reply without a count sets likeNum to 0.
        int num = data.optInt("num");
        likedComment.liked = !likedComment.liked;
        likedComment.likeNum = num;
        // This is a reference comparison. If the holder was rebound to another comment while the
        // request ran, the old bean is still updated but the view is left alone.
        if (owner.owner.comment == likedComment) {
            owner.owner.updateLikeState(likedComment);
        }
    }
}
