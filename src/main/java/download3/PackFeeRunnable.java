package download3;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;

/**
 * Posts a chapter-pack download for the given index with no callback or listener.
 */
class PackFeeRunnable implements Runnable {
	final DownloadOrderManager owner;
	final int index;
	final ChapPackFeeInfo feeInfo;

	PackFeeRunnable(DownloadOrderManager owner, int index, ChapPackFeeInfo feeInfo) {
		this.owner = owner;
		this.index = index;
		this.feeInfo = feeInfo;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override public void run() {
		owner.startChapPackDownload(index, null, feeInfo, null, null);
	}
}
