/*
 * Animates the float view's progress down to 0, reusing one ValueAnimator kept on the view.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;

class FloatAnimationStarter implements Runnable {
   final FloatViewGroup floatView;

   FloatAnimationStarter(FloatViewGroup floatViewGroup) {
      this.floatView = floatViewGroup;
   }

   @Override
   public void run() {
      if(this.floatView.animator != null && this.floatView.animator.isRunning()) {
         this.floatView.animator.cancel();
      }

      if(this.floatView.animator == null) {
         // A new animator assumes full progress and starts at 1.0; a reused one starts from the
         // current progress.
         this.floatView.animator = ValueAnimator.ofFloat(1.0F, 0.0F);
      } else {
         this.floatView.animator.setFloatValues(this.floatView.progress, 0.0F);
      }

      // Duration is progress times 250 ms, so progress 1.0 takes 250 ms and 0.4 takes 100 ms.
      this.floatView.animator.setDuration((long)(this.floatView.progress * 250.0F));
      this.floatView.animator.addUpdateListener(new FloatAnimatorUpdateListener(this));
      this.floatView.animator.start();
   }
}
