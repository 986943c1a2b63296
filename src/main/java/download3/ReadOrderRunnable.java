package download3;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;

class ReadOrderRunnable implements Runnable {
	final DownloadOrderManager owner;
	final ReadOrder               order;

	ReadOrderRunnable(DownloadOrderManager owner, ReadOrder order) {
		this.owner = owner;
		this.order = order;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override public void run() {
		owner.dispatchOrder(order);
	}
}
