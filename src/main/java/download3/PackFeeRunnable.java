/*
 * Defers owner.startChapPackDownload for one pack index and its fee info, passing null for the
 * other three arguments.
 */
package download3;

import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;

class PackFeeRunnable implements Runnable {
	final DownloadOrderManager owner;
	final int index;
	final ChapPackFeeInfo feeInfo;

	PackFeeRunnable(DownloadOrderManager owner, int index, ChapPackFeeInfo feeInfo) {
		this.owner = owner;
		this.index = index;
		this.feeInfo = feeInfo;
	}

	@Override public void run() {
		owner.startChapPackDownload(index, null, feeInfo, null, null);
	}
}
