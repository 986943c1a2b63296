/*
 * Opens the reply editor for the comment bound to the holder. It passes everything in a Bundle:
 * the note id as circleId, the comment id to reply to, a prefix built from the commenter's nick,
 * and the quoted content and nick.
 */
package app.notes;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

class ReplyEditRunnable implements Runnable {

    final NoteCommentViewHolder holder;
    final String circleId;

    ReplyEditRunnable(NoteCommentViewHolder holder ,String circleId){
        this.holder = holder;
        this.circleId = circleId;
    }

    @Override
    public void run() {
        Bundle extraData = new Bundle();
        extraData.putInt("commentType", 1);
        extraData.putString("circleId", circleId);
        // The comment fields are read when run, so they come from the holder's binding at that
        // moment; the id is passed as a string.
        extraData.putString("submitReplyTopicId",  String.valueOf(holder.comment.id));
        // The hint string's format argument is the commenter's nick, and the prefix is coloured
        // with the light e-ink colour.
        extraData.putString("edittextFixPreStr", String.format(APP.getString(R.string.editor_hint_reply_pre),  holder.comment.nick));
        extraData.putInt("edittextFixPreColor", PluginRely.getColor(R.color.eink_light));
        extraData.putString("commentQuoteContent",  holder.comment.content);
        extraData.putString("commentQuoteNike",  holder.comment.nick);
        ZyEditorHelper.showReply(extraData, null, new ReplyEditListener(this));
    }
}
