/*
 * Sends the ordered login-finish broadcast once the delay has passed, but only while the
 * presenter's view is still attached.
 */
package account.login;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;

class LoginFinishBroadcastTask implements Runnable {

    final DelayedLoginFinishTask task;
    final int result;

    LoginFinishBroadcastTask(DelayedLoginFinishTask task, int result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (!task.presenter.isViewAttached()) {
            return;
        }
        Intent intent = new Intent("MSG_NOTIFIY_LOGIN_FINISH");
        intent.putExtra("loginSuccess", true);
        // result is the delay from finishLogin, so a delay of 0 is sent as needFinishAnimation
        // true.
        intent.putExtra("needFinishAnimation", (result == 0));
        ActionManager.sendOrderedBroadcast(intent);
    }
}
