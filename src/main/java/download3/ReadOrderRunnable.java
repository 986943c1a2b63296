/*
 * Calls owner.dispatchOrder for one ReadOrder whenever it is run.
 */
package download3;

import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;

class ReadOrderRunnable implements Runnable {
	final DownloadOrderManager owner;
	final ReadOrder               order;

	ReadOrderRunnable(DownloadOrderManager owner, ReadOrder order) {
		this.owner = owner;
		this.order = order;
	}

	@Override public void run() {
		owner.dispatchOrder(order);
	}
}
