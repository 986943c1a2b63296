/*
 * Animator listener that keeps MultiShapeView's isAnimating flag in step with the animation and
 * removes the view's background drawable when the animation stops.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;

class ShapeViewAnimatorListener implements Animator.AnimatorListener {
          final MultiShapeView shapeView;

          ShapeViewAnimatorListener(MultiShapeView view) {
                    shapeView = view;
          }

          @Override
          public void onAnimationStart(Animator animation) {
                    shapeView.isAnimating =true;
          }

          @Override
          public void onAnimationEnd(Animator animation) {
                    shapeView.isAnimating = false;
                    shapeView.setBackgroundDrawable(null);
          }

          /**
           * A cancel jumps fraction to 1 and redraws, so the view shows its finished state instead
           * of stopping partway.
           */
          @Override
          public void onAnimationCancel(Animator animation) {
                    shapeView.isAnimating =false;
                    shapeView.fraction =1;
                    shapeView.setBackgroundDrawable(null);
                    shapeView.invalidate();
          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
}
