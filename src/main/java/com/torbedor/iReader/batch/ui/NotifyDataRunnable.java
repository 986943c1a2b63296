package com.torbedor.iReader.batch.ui;

import com.android.internal.util.Predicate;

/*package*/ class NotifyDataRunnable implements Runnable {
	/**
	 * Refreshes the whole detail list once the delayed post from DeleteListener runs.
	 */
	final DeleteListener owner;
	NotifyDataRunnable(DeleteListener listener){
		owner = listener;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	@Override
	public void run() {
		owner.fragment.adapter.notifyDataSetChanged();
	}
}
