/*
 * Chains animations on a LikeView: when the animation it listens to ends, it starts
 * animateScaleDown, and the start callback does nothing.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LikeViewAnimatorListener extends AnimatorListenerAdapter {
	
	final LikeView likeView;
	
	LikeViewAnimatorListener(LikeView likeView){
		this.likeView = likeView;
	}
	
	
	public void onAnimationStart(Animator animation) {
	}

	public void onAnimationEnd(Animator animation) {
		likeView.animateScaleDown();
	}

}
