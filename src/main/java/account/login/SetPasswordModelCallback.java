/*
 * Handles LoginManager results for SetPasswordPresenter. Only onPending acts: with forgetPwdMode
 * off, the hosting activity is finished. Otherwise SetPasswordSuccessRunnable is posted to
 * complete the login and send the broadcast. The failure and success callbacks are empty, so no
 * error is shown from here.
 */
package account.login;

import com.torbedor.iReader.account.Login.model.LoginManager;

class SetPasswordModelCallback implements LoginManager.LoginListener {

    final SetPasswordPresenter presenter;

    SetPasswordModelCallback(SetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPending(boolean bindSuggested) {
        if (!presenter.isViewAttached()) {
            return;
        }

        if (!presenter.forgetPwdMode) { // 激活账号成功
            // 关闭其它登录进入的页面
            presenter.getView().getActivity().finish();
        } else { // 重置密码成功，延迟调用登录成功回调
            presenter.getView().getHandler().post(new SetPasswordSuccessRunnable(this, bindSuggested));
        }
    }

    @Override
    public void onFailure(int type, String title, String msg) {

    }

    @Override
    public void onSuccess(boolean bindSuggested) {

    }
}
