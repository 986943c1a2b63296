/*
 * Receives LoginManager outcomes for the code page. onPending closes this fragment through the
 * cover fragment manager while the view is attached, whatever its flag, and onFailure does
 * nothing.
 */
package account.login;

import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

class PcodeModelListener implements LoginManager.LoginListener {

    final LoginPcodePresenter presenter;

    PcodeModelListener(LoginPcodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(boolean bindSmsFlag) {
        if (bindSmsFlag) {
            presenter.isViewAttached();
        }
    }

    @Override
    public void onPending(boolean isPending) {
        if (presenter.isViewAttached()) {
            // The view is cast to BaseFragment, so LoginPcodeFragment has to be one.
            presenter.getView().getCoverFragmentManager().finishFragment((BaseFragment) presenter.getView());
        }
    }

    @Override
    public void onFailure(int errorCode, String msg, String resultForLog) {
    }
}
