/*
 * Reports the diagnosis result to the attached view, passing true only when both itemOk and
 * ah2Reachable are set on the presenter.
 */
package com.torbedor.iReader.ui.presenter;

class NetworkDiagnoseNotifier implements Runnable {
    final NetworkDiagnosePresenter.DiagnoseFinishListener outer;

    NetworkDiagnoseNotifier(NetworkDiagnosePresenter.DiagnoseFinishListener listener) {
        this.outer = listener;
    }

    @Override
    public void run() {
        if (this.outer.presenter.isViewAttached()) {
            this.outer.presenter.getView().showResult(this.outer.presenter.itemOk && this.outer.presenter.ah2Reachable);
        }

    }
}
