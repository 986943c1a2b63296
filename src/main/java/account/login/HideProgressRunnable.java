/*
 * Hides the account safety progress dialog and reloads account info, after checking that the
 * presenter behind the AccountListener reference still exists and its view is attached.
 */
package account.login;

class HideProgressRunnable implements Runnable {
    final AccountSafetyPresenter.AccountListener presenterRef;
    HideProgressRunnable(AccountSafetyPresenter.AccountListener presenterRef) {
        this.presenterRef = presenterRef;
    }

    @Override
    public void run() {
        if (presenterRef.presenterRef.get() == null || !presenterRef.presenterRef.get().isViewAttached()) {
            return;
        }

        presenterRef.presenterRef.get().getView().hideProgressDialog();
        presenterRef.presenterRef.get().loadAccountInfo();
    }
}
