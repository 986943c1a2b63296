/*
 * Runnable that calls onActionFailed with a null argument on the callback held by the given
 * AssetsResponseListener.
 */
package com.torbedor.iReader.core.download.logic;

class FailRunnable implements Runnable {
    final AssetsResponseListener listener;

    FailRunnable(AssetsResponseListener assetsresponselistener) {
        listener = assetsresponselistener;
    }

    @Override
    public void run() {
        listener.callback.onActionFailed(null);
    }
}
