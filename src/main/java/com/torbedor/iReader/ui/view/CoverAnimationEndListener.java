/*
 * Clears the cover owner's coverAnimating flag when an animation finishes; repeat and start events
 * do nothing.
 */
package com.torbedor.iReader.ui.view;

import android.view.animation.Animation;

class CoverAnimationEndListener implements Animation.AnimationListener {
   final DrawableCover.CoverHolder cover;

   CoverAnimationEndListener(DrawableCover.CoverHolder coverHolder) {
      this.cover = coverHolder;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // The flag is kept on the holder's owner, not on the holder itself.
      cover.owner.coverAnimating = false;
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }
}
