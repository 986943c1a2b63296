/*
 * Listens to the delete confirmation dialog's footer. Only event code 11 calls deleteReply, on the
 * holder reached back through both runnables.
 */
package app.notes;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class DeleteConfirmListener implements IDefaultFooterListener{

    final DeleteConfirmRunnable runnable;

    DeleteConfirmListener(DeleteConfirmRunnable runnable){
        this.runnable = runnable;
    }

    @Override
    public void onEvent(int what, Object info) {
        if (what == 11) {
            runnable.runnable.holder.deleteReply();
        }
    }
}
