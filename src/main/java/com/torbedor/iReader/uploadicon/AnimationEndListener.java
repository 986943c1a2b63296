/*
 * Ends an animation on an UploadIconImageView by clearing it and reading the shared
 * AnimationState's action type to tell the view's action listener that a zoom or a move has
 * finished. In the bounce-back case, when the view asks for it, the view's scaled size is first
 * rebuilt from its saved scale.
 */
package com.torbedor.iReader.uploadicon;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener{
	final UploadIconImageView.AnimationState state;
	
	AnimationEndListener(UploadIconImageView.AnimationState animationState){
		this.state = animationState;
	}
	
	@Override
    public void onAnimationStart(Animation animation){
    }
		
	@Override
    public void onAnimationEnd(Animation animation){
		//清除动画
		state.view.clearAnimation();
		if (state.actionType == 3) {//缩放动作
			if (state.view.actionListener != null) {
				state.view.actionListener.onZoomEnd();
			}
		} else if (state.actionType == 1) {//移动动作
			if (state.view.actionListener != null) {
				state.view.moveFinished = true;
				state.view.actionListener.onMoveEnd();
			}
		} else if (state.actionType == 2 && state.view.needRestoreScale) {//回弹动作
			state.view.scaleRestored = true;
			//恢复之前的缩放大小
			int imageW = state.view.getImageWidth();
			int imageH = state.view.getImageHeight();
			// For example, a 200 by 100 image with savedScale 1.5 gives 300 by 150. The int casts
			// drop any fraction.
			state.view.scaledWidth = (int) (imageW * state.view.savedScale);
			state.view.scaledHeight = (int) (imageH * state.view.savedScale);
			state.view.applyScaledSize(false);
			if (state.view.actionListener != null) {
				state.view.moveFinished = true;
				state.view.actionListener.onMoveEnd();
			}
		}
		
    }

	@Override
    public void onAnimationRepeat(Animation animation){
    }
}
