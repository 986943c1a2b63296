/*
 * Resumes the manager's current chapter once a DRM time result has been stored.
 */
package com.torbedor.iReader.voice.media;

class DrmTimeRunnable implements Runnable {
    final DrmTimeListener owner;

    DrmTimeRunnable(DrmTimeListener mDrmTimeCallBack) {
        owner = mDrmTimeCallBack;
    }

    @Override
    public void run() {
        owner.owner.resumeCurrent();
    }
}
