package com.torbedor.iReader.ui.fragment;

import com.android.internal.util.Predicate;

/**
 * Runs the fragment's own back handling first.
 */
class BackPressTask implements Runnable {

    final WebFragment fragment;

    BackPressTask(WebFragment webFragment) {
        fragment = webFragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // If onBackPress does not consume the back press, the fragment closes without animation.
        if (!fragment.onBackPress()) {
            fragment.finishWithoutAnimation();
        }
    }
}
