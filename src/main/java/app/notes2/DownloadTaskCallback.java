/*
 * Handles the end of a chap pack download task that the panel started.
 */
package app.notes2;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import task.DownloadResult;
import task.TaskCallback;

class DownloadTaskCallback implements TaskCallback {
    final CataloguePanel owner;

    DownloadTaskCallback(CataloguePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean fromBg, Object extra) {
        // When the result did not come from the background, this hides the progress dialog and
        // shows a failure toast; result and extra are not read here.
        if (!fromBg) {
            APP.hideProgressDialog();
            APP.showToast(APP.getString(R.string.pack_accept_fail));
        }
    }
}
