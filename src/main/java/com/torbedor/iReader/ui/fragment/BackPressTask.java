/*
 * Hands a back press to the web fragment, and if onBackPress returns false, the fragment finishes
 * without animation.
 */
package com.torbedor.iReader.ui.fragment;

class BackPressTask implements Runnable {

    final WebFragment fragment;

    BackPressTask(WebFragment webFragment) {
        fragment = webFragment;
    }

    @Override
    public void run() {
        if (!fragment.onBackPress()) {
            fragment.finishWithoutAnimation();
        }
    }
}
