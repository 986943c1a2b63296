package com.torbedor.iReader.ui.view.bookCityWindow;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the window visible when its show animation starts.
 */
class ShowAnimationListener implements Animation.AnimationListener {
    final AbsCommonWindow window;

    ShowAnimationListener(AbsCommonWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        window.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
