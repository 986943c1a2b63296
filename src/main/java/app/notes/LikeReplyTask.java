/*
 * Sends a like or unlike request for the holder's current comment to the note API, and
 * LikeReplyCallback applies the reply.
 */
package app.notes;

import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.NetHelper;

import java.util.HashMap;
import java.util.Map;

class LikeReplyTask implements Runnable {
    final NoteCommentViewHolder owner;

    LikeReplyTask(NoteCommentViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // No request is sent while the holder has no comment bound.
        if (owner.comment == null) {
            return;
        }
        Map map = new HashMap<>();
        map.put("usr", PluginRely.getUserName());
        map.put("id", owner.comment.id);
        // type is 2 when the comment is already liked and 1 otherwise; after success, the callback
        // flips liked.
        map.put("type", String.valueOf(owner.comment.liked ? 2 : 1));
        NetHelper.getInstance().get(PluginRely.URL_BASE_PHP + "/zybk/api/note/likeReply", new LikeReplyCallback(this), map, NetProxy.CacheMode.NET_ONLY);
    }
}
