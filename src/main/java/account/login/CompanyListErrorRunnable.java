/*
 * Shows a load error on the company list fragment after a failed request, checking again on the
 * main thread that the presenter still exists and its view is attached.
 */
package account.login;

class CompanyListErrorRunnable implements Runnable {
    final CompanyListPresenter.CompanyListWeakListener listenerRef;

    CompanyListErrorRunnable(CompanyListPresenter.CompanyListWeakListener listenerRef) {
        this.listenerRef = listenerRef;
    }

    @Override
    public void run() {
        if (listenerRef.presenterRef.get() != null && listenerRef.presenterRef.get().isViewAttached()) {
            listenerRef.presenterRef.get().getView().showLoadError(-1, "");
        }
    }
}
