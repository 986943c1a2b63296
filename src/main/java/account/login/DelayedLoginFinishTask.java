/*
 * Runs on the view's handler, posted by scheduleLoginFinish: it finishes login and then, if the
 * fragment is still attached, posts the broadcast task after the delay that finishLogin returned.
 */
package account.login;

import com.torbedor.iReader.account.LoginLauncher;

class DelayedLoginFinishTask implements Runnable {

    final LoginPcodePresenter presenter;

    DelayedLoginFinishTask(LoginPcodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        final int delay = LoginLauncher.finishLogin(true);
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.getView().getHandler().postDelayed(new LoginFinishBroadcastTask(this, delay), delay);
    }
}
