package app.message;

import com.torbedor.iReader.ui.window.IRequestCallback;

/**
 * Carries a success result onto the main handler; the callback must be non-null, which
 * notifySuccess checks before posting.
 */
class SuccessCallbackTask implements Runnable {
    final MessageRequests owner;
    final IRequestCallback callback;
    final Object t;

    SuccessCallbackTask(MessageRequests owner, IRequestCallback callback, Object t) {
        this.owner = owner;
        this.callback = callback;
        this.t = t;
    }

    @Override
    public void run() {
        callback.onSuccess(t);
    }
}
