/*
 * Completes a login through LoginLauncher.finishLogin, which returns a delay in milliseconds, then
 * schedules LoginFinishBroadcastRunnable after that delay. finishLogin runs even when the view has
 * detached; only the broadcast is skipped then.
 */
package account.login;

import com.torbedor.iReader.account.LoginLauncher;

class LoginSuccessRunnable implements Runnable {
    final LoginModelCallback callback;
    final boolean bindSuggested;
    LoginSuccessRunnable(LoginModelCallback callback, boolean bindSuggested) {
        this.callback = callback;
        this.bindSuggested = bindSuggested;
    }

    @Override
    public void run() {
        int delay = LoginLauncher.finishLogin(bindSuggested);
        if (!callback.presenter.isViewAttached()) {
            return;
        }
        callback.presenter.getView().getHandler().postDelayed(new LoginFinishBroadcastRunnable(this, delay), delay);
    }
}
