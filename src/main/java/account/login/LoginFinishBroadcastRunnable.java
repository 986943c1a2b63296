/*
 * Sends the ordered login-finish broadcast once the delay returned by LoginLauncher.finishLogin
 * has passed. It carries bindSuggested as loginSuccess and asks for a finish animation only when
 * that delay was 0. Nothing is sent once the view has detached.
 */
package account.login;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;

class LoginFinishBroadcastRunnable implements Runnable {
    final LoginSuccessRunnable parent;
    final int delay;
    LoginFinishBroadcastRunnable(LoginSuccessRunnable parent, int delay) {
        this.parent = parent;
        this.delay = delay;
    }

    @Override
    public void run() {
        if (!parent.callback.presenter.isViewAttached()) {
            return;
        }

        Intent intent = new Intent("MSG_NOTIFIY_LOGIN_FINISH");
        intent.putExtra("loginSuccess", parent.bindSuggested);
        intent.putExtra("needFinishAnimation", delay == 0);
        ActionManager.sendOrderedBroadcast(intent);
    }
}
