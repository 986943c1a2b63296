/*
 * Finishes login, then posts the broadcast after the returned delay on the app's current handler;
 * if there is no handler, the broadcast is skipped.
 */
package account.login;

import android.os.Handler;

import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.app.APP;

final class UiLoginFinishTask implements Runnable {
    @Override
    public void run() {
        final int delay = LoginLauncher.finishLogin(true);
        final Handler handler = APP.getCurrHandler();
        if (handler != null) {
            handler.postDelayed(new UiLoginFinishBroadcastTask(this, delay), delay);
        }
    }
}
