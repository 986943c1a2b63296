/*
 * Runnable holding a callback and its result so MessageRequests can deliver onSuccess on the main
 * thread through Handler.post. The result is carried untyped and may be null.
 */
package app.message;

import com.torbedor.iReader.ui.window.IRequestCallback;

class SuccessCallbackTask implements Runnable {
    final MessageRequests owner;
    final IRequestCallback callback;
    final Object result;

    SuccessCallbackTask(MessageRequests owner, IRequestCallback callback, Object result) {
        this.owner = owner;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onSuccess(result);
    }
}
