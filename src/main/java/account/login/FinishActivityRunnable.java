/*
 * Finishes the company password screen; posted from onCreate when the account or company id is
 * blank.
 */
package account.login;

class FinishActivityRunnable implements Runnable {
    final CompanyPasswordPresenter presenter;
    FinishActivityRunnable(CompanyPasswordPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void run() {
        presenter.getView().finish();
    }
}
