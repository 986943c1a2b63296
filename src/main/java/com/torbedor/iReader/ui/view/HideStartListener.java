/*
 * Animator listener that holds the controller's disabled flag while an animation runs. When the
 * animation ends it hides the secondary bubble if that bubble is visible, then calls scheduleShow.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.view.View;

class HideStartListener implements Animator.AnimatorListener {
          final BubbleController owner;

          HideStartListener(BubbleController parent) {
                    owner = parent;
          }

          @Override
          public void onAnimationStart(Animator animation) {
                    owner.disabled = true;
          }

          @Override
          public void onAnimationEnd(Animator animation) {
                    // Also runs after a cancel, so scheduleShow is reached when the animation is
                    // cancelled too.
                    owner.disabled = false;
                    if (owner.secondaryView != null && owner.secondaryView.getVisibility() == View.VISIBLE) {
                              owner.secondaryView.setVisibility(View.GONE);
                    }
                    owner.scheduleShow();
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
}
