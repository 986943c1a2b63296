/*
 * Receives each animated progress value, stores it on the float view and, when the view has one
 * child, shrinks that child and shifts it right and down as progress grows.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;

class FloatAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final FloatAnimationStarter starter;

   FloatAnimatorUpdateListener(FloatAnimationStarter floatAnimationStarter) {
      this.starter = floatAnimationStarter;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      this.starter.floatView.progress = (Float)animation.getAnimatedValue();
      // The child is transformed only when there is exactly one child; progress is stored in every
      // case.
      if(this.starter.floatView.getChildCount() == 1) {
         // With childWidth 100 and progress 1, X shift is 100*0.2/2 + 1*(100*0.8/2) = 10 + 40 =
         // 50, scale becomes 0.8 and Y shift is 10; at progress 0 there is no shift and scale is
         // 1.
         this.starter.floatView.getChildAt(0).setTranslationX(this.starter.floatView.childWidth * this.starter.floatView.progress * 0.19999999F / 2.0F + this.starter.floatView.progress * (this.starter.floatView.childWidth * 0.8F / 2.0F));
         this.starter.floatView.getChildAt(0).setScaleX(1.0F - this.starter.floatView.progress * 0.19999999F);
         this.starter.floatView.getChildAt(0).setScaleY(1.0F - this.starter.floatView.progress * 0.19999999F);
         this.starter.floatView.getChildAt(0).setTranslationY(this.starter.floatView.childWidth * this.starter.floatView.progress * 0.19999999F / 2.0F);
      }

   }
}
