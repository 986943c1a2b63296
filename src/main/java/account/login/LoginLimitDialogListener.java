package account.login;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * Login limit dialog; button 11 switches to the verification code tab.
 */
class LoginLimitDialogListener implements IDefaultFooterListener {
    final LoginPresenter presenter;

    LoginLimitDialogListener(LoginPresenter presenter) {
        this.presenter = presenter;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onEvent(int what, Object obj) {
        if (!presenter.isViewAttached())
            return;
        if (11 == what) {
            presenter.getView().showPcodeTab();
        }
    }
}
