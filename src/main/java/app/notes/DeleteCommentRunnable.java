/*
 * First step of deleting a comment. It hands DeleteConfirmRunnable to PluginRely.doWithCheckLogin,
 * casting the holder's context to Activity, so that context must be an Activity.
 */
package app.notes;

import android.app.Activity;

import com.torbedor.iReader.plugin.PluginRely;

class DeleteCommentRunnable implements Runnable {

    final NoteCommentViewHolder holder;

    DeleteCommentRunnable(NoteCommentViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void run() {
        PluginRely.doWithCheckLogin((Activity) holder.context, new DeleteConfirmRunnable(this));
    }
}
