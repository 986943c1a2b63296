/*
 * Completes the reset-password login. The delay from LoginLauncher.finishLogin is stored as
 * retryDelay. SetPasswordBroadcastRunnable is then scheduled after that delay if the view is still
 * attached, so the broadcast's animation flag follows the same value.
 */
package account.login;

import com.torbedor.iReader.account.LoginLauncher;

class SetPasswordSuccessRunnable implements Runnable {
    final SetPasswordModelCallback parent;
    final boolean success;
    SetPasswordSuccessRunnable(SetPasswordModelCallback parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public void run() {
        parent.presenter.retryDelay = LoginLauncher.finishLogin(success);
        if (parent.presenter.isViewAttached()) {
            parent.presenter.getView().getHandler().postDelayed(new SetPasswordBroadcastRunnable(this), parent.presenter.retryDelay);
        }
    }
}
