/*
 * Writes each animated progress value to the float view and, when it has exactly one child, scales
 * that child down by up to 20 percent and offsets it.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;

class FloatViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final FloatViewGroup floatView;

   FloatViewAnimatorUpdateListener(FloatViewGroup floatViewGroup) {
      this.floatView = floatViewGroup;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      this.floatView.progress = (Float)animation.getAnimatedValue();
      if(this.floatView.getChildCount() == 1) {
         // At progress 0.5 with childWidth 200: X = 200*0.5*0.2/2 + 0.5*80 = 10 + 40 = 50, scale
         // is 0.9 and Y = 200*0.5*0.2/2 = 10.
         this.floatView.getChildAt(0).setTranslationX(this.floatView.childWidth * this.floatView.progress * 0.19999999F / 2.0F + this.floatView.progress * (this.floatView.childWidth * 0.8F / 2.0F));
         this.floatView.getChildAt(0).setScaleX(1.0F - this.floatView.progress * 0.19999999F);
         this.floatView.getChildAt(0).setScaleY(1.0F - this.floatView.progress * 0.19999999F);
         this.floatView.getChildAt(0).setTranslationY(this.floatView.childWidth * this.floatView.progress * 0.19999999F / 2.0F);
      }

   }
}
