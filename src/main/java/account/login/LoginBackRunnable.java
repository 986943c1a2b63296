/*
 * Runnable that, when run, switches the login view to its verification-code tab.
 */
package account.login;

/*
    在LoginPresenter.onFailure()中错误码为90001时延迟执行，切换到验证码登录
 */
class LoginBackRunnable implements Runnable {
    final LoginPresenter presenter;

    LoginBackRunnable(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.getView().showPcodeTab();
    }
}
