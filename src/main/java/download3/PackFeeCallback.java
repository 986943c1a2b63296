/*
 * Handles the answer to a pack payment request; the progress dialog is hidden first in every case.
 */
package download3;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;

import task.DownloadResult;
import task.TaskCallback;

//分包支付
class PackFeeCallback implements TaskCallback {
	final DownloadOrderManager owner;
	final int          index;
	final TaskCallback callback;
	final ChapPackDownloadTask.ProgressListener task;

	PackFeeCallback(DownloadOrderManager owner,
			int index, TaskCallback callback, ChapPackDownloadTask.ProgressListener task) {
		this.owner = owner;
		this.index = index;
		this.callback = callback;
		this.task = task;
	}

	@Override
	public void onTaskFinished(DownloadResult result, boolean success, Object data) {
		APP.hideProgressDialog();
		if (success) {
			ChapPackFeeInfo addedFeeInfo = (ChapPackFeeInfo) data;
			// Index 1 broadcasts the fee info as message 920018; any other index starts the
			// chap-pack task through the owner, passing on the callback and listener.
			if (index == 1) {
				APP.sendMessage(920018, addedFeeInfo);
			} else {
				owner.startChapPackTask(addedFeeInfo, index, callback, task);
			}
		} else {
			// A failure only shows the pack toast.
			APP.showToast(APP.getResources().
					getString(R.string.pack_accept_fail));
		}
	}
}
