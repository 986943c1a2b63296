package com.torbedor.iReader.ui.fragment.base;

/**
 * Posted by {@link BaseFragment#finish()}: closes the fragment with its exit animation.
 */
class BatchDownloadDao implements Runnable {
    final BaseFragment fragment;

    BatchDownloadDao(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CoverFragmentManager manager = fragment.getCoverFragmentManager();
        if (manager != null) {
            manager.finishFragmentWithAnimation(fragment);
        }
    }
}
