/*
 * Footer listener for the login-limit dialog that switches the login view to the code tab when
 * event 11 arrives.
 */
package account.login;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class LoginLimitDialogListener implements IDefaultFooterListener {
    final LoginPresenter presenter;

    LoginLimitDialogListener(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(int what, Object obj) {
        if (!presenter.isViewAttached())
            return;
        // Only event code 11 acts; every other code is ignored.
        if (11 == what) {
            presenter.getView().showPcodeTab();
        }
    }
}
