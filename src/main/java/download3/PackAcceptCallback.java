/*
 * Completion callback for chapter packs submitted by submitChapPackAccept: it hides the opening
 * dialog and shows a failure toast only when the task did not succeed.
 */
package download3;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import task.DownloadResult;
import task.TaskCallback;

class PackAcceptCallback implements TaskCallback {
    final DownloadOrderManager manager;

    PackAcceptCallback(DownloadOrderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object extra) {
        APP.hideProgressDialog();
        if (!success) {
            APP.showToast(APP.getResources().getString(R.string.pack_accept_fail));
        }
    }
}
