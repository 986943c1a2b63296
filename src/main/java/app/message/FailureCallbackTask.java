/*
 * Runnable that delivers a stored failure code and message to a callback, so MessageRequests can
 * post onFailed onto the main-thread Handler instead of calling it directly.
 */
package app.message;

import com.torbedor.iReader.ui.window.IRequestCallback;

class FailureCallbackTask implements Runnable {
    final MessageRequests owner;
    final IRequestCallback callback;
    final int errCode;
    final String errMsg;

    FailureCallbackTask(MessageRequests owner, IRequestCallback callback, int errCode, String errMsg) {
        this.owner = owner;
        this.callback = callback;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        callback.onFailed(errCode, errMsg);
    }
}
