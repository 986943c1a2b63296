package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the window once its hide animation ends and tells the visibility listener.
 */
class HideAnimationListener implements Animation.AnimationListener {
    final AbsCommonWindow window;

    HideAnimationListener(AbsCommonWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        window.setVisibility(View.GONE);
        if (window.visibilityListener != null) {
            window.visibilityListener.onHide();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
