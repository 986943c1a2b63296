/*
 * Applies a theme number to the selections fragment's buy button when run, so callers can post
 * that change to the button's message queue.
 */
package com.torbedor.iReader.batch.ui;

/*package*/ class ButtonStateRunnable implements Runnable {
	final SelectionsFragment fragment;
	final int position;

	ButtonStateRunnable(SelectionsFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.buyButton.setTheme(position);
	}
}
