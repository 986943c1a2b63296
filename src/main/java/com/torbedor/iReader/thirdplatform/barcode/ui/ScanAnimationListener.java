/*
 * Copies each animated float into ViewfinderView.scanOffset and redraws the view, which moves the
 * laser band.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.animation.ValueAnimator;

class ScanAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final ViewfinderView view;

	ScanAnimationListener(ViewfinderView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		view.scanOffset = ((Float) animation.getAnimatedValue()).floatValue();
		view.invalidate();
	}
}
