/*
 * Reacts to LoginManager results for LoginRegisterPresenter. onPending posts LoginSuccessRunnable
 * to the view's handler while the view is attached. onFailure shows the title as a toast.
 * onSuccess is empty, so completion work starts only from onPending.
 */
package account.login;

import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.app.APP;

class LoginModelCallback implements LoginManager.LoginListener {
    final LoginRegisterPresenter presenter;

    LoginModelCallback(LoginRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(boolean bindSuggested) {
    }

    @Override
    public void onPending(boolean bindSuggested) {
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.getView().getHandler().post(new LoginSuccessRunnable(this, bindSuggested));
    }

    @Override
    public void onFailure(int type, String title, String msg) {
        APP.showToast(title);
    }
}
