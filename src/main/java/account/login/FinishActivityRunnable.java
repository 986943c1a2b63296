package account.login;

/**
 * Finishes the company password view.
 */
class FinishActivityRunnable implements Runnable {
    final CompanyPasswordPresenter p;
    FinishActivityRunnable(CompanyPasswordPresenter p) {
        this.p = p;
    }
    @Override
    public void run() {
        p.getView().finish();
    }
}
