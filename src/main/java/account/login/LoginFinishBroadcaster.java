/*
 * Sends the ordered login-finished broadcast with the success flag and an animation flag, unless
 * the login view has detached by the time it runs.
 */
package account.login;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;

class LoginFinishBroadcaster implements Runnable {
    final LoginDelayRunnable task;
    final int loginStatus;


    LoginFinishBroadcaster(LoginDelayRunnable task, int loginStatus) {
        this.task = task;
        this.loginStatus = loginStatus;
    }

    @Override
    public void run() {
        if(!task.presenter.isViewAttached()){
            return;
        }
        Intent intent = new Intent("MSG_NOTIFIY_LOGIN_FINISH");
        intent.putExtra("loginSuccess", task.loginSuccess);
        // Example: loginStatus 0 gives needFinishAnimation true; any other value, such as 500,
        // gives false.
        intent.putExtra("needFinishAnimation", loginStatus == 0);
        ActionManager.sendOrderedBroadcast(intent);
    }
}
