package com.torbedor.iReader.ui.fragment.base;

/**
 * Posted by {@link BaseFragment#finishWithoutAnimation()}: closes the fragment at once.
 */
class AnimEndRunnable implements Runnable {
    final BaseFragment fragment;

    AnimEndRunnable(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CoverFragmentManager manager = fragment.getCoverFragmentManager();
        if (manager != null) {
            manager.finishFragment(fragment);
        }
    }
}
