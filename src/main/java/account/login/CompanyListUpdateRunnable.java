/*
 * Delivers a loaded company list to the fragment on the main thread. If the presenter behind the
 * weak listener still exists with its view attached, it records the list's time as lastUpdateTime.
 * It then has the view show the list, appending when a following page was loaded.
 */
package account.login;

import com.torbedor.iReader.account.ui.model.CompanyList;

class CompanyListUpdateRunnable implements Runnable {
    final CompanyListPresenter.CompanyListWeakListener listener;
    final CompanyList list;
    final boolean append;

    CompanyListUpdateRunnable(CompanyListPresenter.CompanyListWeakListener listener, CompanyList list, boolean append) {
        this.listener = listener;
        this.list = list;
        this.append = append;
    }

    @Override
    public void run() {
        if (listener.presenterRef.get() == null || !listener.presenterRef.get().isViewAttached()) {
            return;
        }
        listener.presenterRef.get().lastUpdateTime = list.time;
        listener.presenterRef.get().getView().showCompanies(list, append);
    }
}
