/*
 * Drives the progress dialog of the account safety screen around an auth request. The dialog is
 * shown on start and hidden on a result or an error. A successful result posts an
 * AccountLoginRefreshRunnable through the application so the presenter reloads account info; a
 * failed one shows the error message. Each callback first checks that the view is still attached.
 */
package account.login;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AuthRequestListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

class AccountLoginCallback implements AuthRequestListener {
    final AccountSafetyPresenter presenter;
    AccountLoginCallback(AccountSafetyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        if (presenter.isViewAttached()) {
            presenter.getView().showProgressDialog(APP.getString(R.string.progressing));
        }
    }

    @Override
    public void onResult(boolean success, int errorCode, String errorMessage) {
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.getView().hideProgressDialog();
        if (success) {
            IreaderApplication.getInstance().post(new AccountLoginRefreshRunnable(this));
        } else {
            APP.showToast(errorMessage);
        }
    }

    @Override
    public void onError() {
        if (presenter.isViewAttached()) {
            presenter.getView().hideProgressDialog();
        }
    }
}
