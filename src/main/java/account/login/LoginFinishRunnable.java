/*
 * Finishes the login screen without animation; posted 500 ms after LoginFooterListener starts a
 * new LoginActivity.
 */
package account.login;

class LoginFinishRunnable implements Runnable {
    final LoginFooterListener footerListener;

    LoginFinishRunnable(LoginFooterListener footerListener) {
        this.footerListener = footerListener;
    }

    @Override
    public void run() {
        footerListener.presenter.getView().finishWithoutAnimation();
    }
}
