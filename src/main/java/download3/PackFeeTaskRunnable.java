/*
 * Defers owner.startChapPackDownload for one pack index and its fee info. Unlike PackFeeRunnable,
 * it also hands on the result callback and progress listener; the second argument stays null.
 */
package download3;

import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;

import task.TaskCallback;

class PackFeeTaskRunnable implements Runnable {
	final DownloadOrderManager owner;
	final int index;
	final ChapPackFeeInfo feeInfo;
	final TaskCallback callback;
	final ChapPackDownloadTask.ProgressListener task;

	PackFeeTaskRunnable(
			DownloadOrderManager owner,
			int index,
			ChapPackFeeInfo feeInfo,
			TaskCallback callback,
			ChapPackDownloadTask.ProgressListener task) {
		this.owner = owner;
		this.index = index;
		this.feeInfo = feeInfo;
		this.callback = callback;
		this.task = task;
	}

	@Override public void run() {
		owner.startChapPackDownload(index, null, feeInfo, callback, task);
	}
}
