/*
 * Handles the HTTP events of the company-change request sent by
 * CompanyListPresenter.changeCompany. Message type 0 hides the progress dialog and shows a failure
 * toast. Type 5 hides it and, if the fragment still exists, returns RESULT_OK and finishes it.
 * Other types are ignored.
 */
package account.login;

import android.app.Activity;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class CompanyChangeCallback implements HttpEventListener {
    final CompanyListPresenter presenter;
    CompanyChangeCallback(CompanyListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int msgType, Object msgObj) {
        switch (msgType) {
        case 0:
            PluginRely.hideProgressDialog();
            PluginRely.showToast(R.string.operate_fail);
            break;
        case 5:
            PluginRely.hideProgressDialog();
            if (presenter.getView() != null) {
                presenter.getView().setResult(Activity.RESULT_OK);
                presenter.getView().finish();
            }
            break;
        }
    }
}
