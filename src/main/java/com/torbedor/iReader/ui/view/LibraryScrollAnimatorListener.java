/*
 * Drives vertical scrolling of a content view from an animator, scrolling to each animated value
 * while keeping x at 0.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.view.View;

class LibraryScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   final View contentView;
   final LibraryFrameLayout layout;

   LibraryScrollAnimatorListener(LibraryFrameLayout libraryFrameLayout, View contentView) {
      this.layout = libraryFrameLayout;
      this.contentView = contentView;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      // The animator must produce Integer values; a float animator would make this cast throw
      // ClassCastException.
      int scroll = (Integer)animation.getAnimatedValue();
      this.contentView.scrollTo(0, scroll);
   }
}
