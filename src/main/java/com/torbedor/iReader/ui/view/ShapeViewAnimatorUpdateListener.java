/*
 * On every animation frame, copies the animator's interpolated fraction into
 * MultiShapeView.fraction and invalidates the view so the next draw uses the new value.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;

class ShapeViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
          final MultiShapeView shapeView;

          ShapeViewAnimatorUpdateListener(MultiShapeView view) {
                    shapeView=view;
          }

          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
                    shapeView.fraction = animation.getAnimatedFraction();
                    shapeView.invalidate();
          }
}
