/*
 * Turns DRM listener results into runnables posted through the application instance: failures go
 * to DrmErrorRunnable and successes to DrmCompleteRunnable, and both then call checkTimeStamp on
 * the fragment.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.drm.DRMResultListener;

class DrmResultCallback implements DRMResultListener {
    /**
     * This field is package-visible so the posted runnables can reach the fragment.
     */
    final BookBrowserFragment fragment;

    DrmResultCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(final String error) {
        IreaderApplication.getInstance().post(new DrmErrorRunnable(this, error));
    }

    @Override
    public void onSuccess(final String result) {
        IreaderApplication.getInstance().post(new DrmCompleteRunnable(this, result));
    }
}
