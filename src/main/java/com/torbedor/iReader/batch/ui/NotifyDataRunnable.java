/*
 * Refreshes every row of the detail fragment's adapter when run; it reaches the fragment through
 * the DeleteListener that posts it.
 */
package com.torbedor.iReader.batch.ui;

/*package*/ class NotifyDataRunnable implements Runnable {
	final DeleteListener owner;
	NotifyDataRunnable(DeleteListener listener){
		owner = listener;
	}
	@Override
	public void run() {
		owner.fragment.adapter.notifyDataSetChanged();
	}
}
