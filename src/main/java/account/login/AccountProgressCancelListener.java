/*
 * Cancels the pending user-info request when the progress dialog is cancelled, reaching the
 * account manager through the listener's presenter reference.
 */
package account.login;

import com.torbedor.iReader.app.APP;

class AccountProgressCancelListener implements APP.ProgressCancelListener {
    final AccountSafetyPresenter.AccountListener presenterRef;
    AccountProgressCancelListener(AccountSafetyPresenter.AccountListener presenterRef) {
        this.presenterRef = presenterRef;
    }

    @Override
    public void onCancel(Object obj) {
        presenterRef.presenterRef.get().accountManager.cancelUserInfo();
    }
}
