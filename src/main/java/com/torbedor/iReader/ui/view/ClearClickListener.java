/*
 * Animator listener for a BubbleController animation. It blocks the controller through its
 * disabled flag while the animation runs, and when the animation ends it hides the primary bubble
 * and removes that bubble's click listener.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.view.View;

class ClearClickListener implements Animator.AnimatorListener {
          final BubbleController owner;

          ClearClickListener(BubbleController parent) {
                    owner = parent;
          }

          @Override
          public void onAnimationStart(Animator animation) {
                    owner.disabled = true;
          }

          /**
           * Also reached after a cancel, because Animator.cancel ends the animation, so disabled
           * is reset even though onAnimationCancel is empty.
           */
          @Override
          public void onAnimationEnd(Animator animation) {
                    owner.disabled = false;
                    if (owner.primaryView != null && owner.primaryView.getVisibility() == View.VISIBLE) {
                              owner.primaryView.setVisibility(View.GONE);
                              owner.primaryView.setOnClickListener(null);
                    }
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
}
