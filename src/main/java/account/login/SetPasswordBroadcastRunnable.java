/*
 * Sends the ordered login-finish broadcast for the reset-password flow. It reports the success
 * flag and asks for a finish animation only when the presenter's retryDelay, set from
 * LoginLauncher.finishLogin, is 0. It is skipped when the view is detached.
 */
package account.login;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;

class SetPasswordBroadcastRunnable implements Runnable {
    final SetPasswordSuccessRunnable parent;
    SetPasswordBroadcastRunnable(SetPasswordSuccessRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!parent.parent.presenter.isViewAttached()) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("MSG_NOTIFIY_LOGIN_FINISH");
        intent.putExtra("loginSuccess", parent.success);
        intent.putExtra("needFinishAnimation", parent.parent.presenter.retryDelay == 0);
        ActionManager.sendOrderedBroadcast(intent);
    }
}
