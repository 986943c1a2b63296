package download3;

import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;

/**
 * Opens the order page of a paid chapter from the caller's queue.
 */
class OrderUrlRunnable implements Runnable {
    final DownloadOrderManager owner;
    final ReadOrder order;

    OrderUrlRunnable(DownloadOrderManager owner, ReadOrder order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void run() {
        owner.loadOrderUrl(order);
    }
}
