/*
 * Sends the same ordered login-finish broadcast as LoginFinishBroadcastTask, but with no view
 * check, because it is reached from the static onLoginResult path. needFinishAnimation is true
 * when the delay it was given is 0.
 */
package account.login;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;

class UiLoginFinishBroadcastTask implements Runnable {

    final UiLoginFinishTask task;
    final int result;

    UiLoginFinishBroadcastTask(UiLoginFinishTask task, int result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction("MSG_NOTIFIY_LOGIN_FINISH");
        intent.putExtra("loginSuccess", true);
        intent.putExtra("needFinishAnimation", (result == 0));
        ActionManager.sendOrderedBroadcast(intent);
    }
}
