/*
 * Builds and shows the delete confirmation dialog with DeleteConfirmListener attached, so a
 * confirming event leads back to the holder's deleteReply.
 */
package app.notes;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

class DeleteConfirmRunnable implements Runnable {

    final DeleteCommentRunnable runnable;

    DeleteConfirmRunnable(DeleteCommentRunnable runnable){
        this.runnable = runnable;
    }

    @Override
    public void run() {
        AlertDialogController dialog = new AlertDialogController();
        dialog.setListenerResult(new DeleteConfirmListener(this));
        // The comment is treated as the user's own when its name is non-empty and equals the
        // logged-in user name; any other comment, including one with an empty name, gets the
        // other-user tip with its nick filled in.
        String msg = (!TextUtils.isEmpty(runnable.holder.comment.name) && runnable.holder.comment.name.equals(Account.getInstance().getUserName()))
                ? APP.getString(R.string.note_delete_self_comment_tip) :
                runnable.holder.context.getResources().getString(R.string.note_delete_others_comment_tip, runnable.holder.comment.nick);

        dialog.showDialog(runnable.holder.context, msg, null, APP.getString(R.string.cancel),
                null, APP.getString(R.string.delete), true, false);
    }
}
