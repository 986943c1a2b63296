/*
 * Ends a login attempt: it records the finish with LoginLauncher, then, if the view is still
 * attached, schedules a LoginFinishBroadcaster on the presenter's handler.
 */
package account.login;

import com.torbedor.iReader.account.LoginLauncher;

class LoginDelayRunnable implements Runnable {
    final LoginPresenter presenter;
    final boolean loginSuccess;


    LoginDelayRunnable(LoginPresenter presenter, boolean loginSuccess) {
        this.presenter = presenter;
        this.loginSuccess = loginSuccess;
    }

    @Override
    public void run() {
        //登录流程结束记录
        int loginStatus = LoginLauncher.finishLogin(loginSuccess);
        if (!presenter.isViewAttached())
            return;
        // loginStatus serves both as the post delay in milliseconds and as the broadcaster's
        // input, where 0 means no delay and turns the finish animation on.
        presenter.handler.postDelayed(new LoginFinishBroadcaster(this,loginStatus), loginStatus);
    }
}
