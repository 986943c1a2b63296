/*
 * Scrolls the content view vertically to each Integer value produced by an animator, with x held
 * at 0.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.view.View;

class LibraryScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final View contentView;
   final LibraryFrameLayout layout;

   LibraryScrollUpdateListener(LibraryFrameLayout libraryFrameLayout, View contentView) {
      this.layout = libraryFrameLayout;
      this.contentView = contentView;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      int scroll = (Integer)animation.getAnimatedValue();
      // scrollTo sets an absolute offset, so each frame replaces the previous position instead of
      // adding to it.
      this.contentView.scrollTo(0, scroll);
   }
}
