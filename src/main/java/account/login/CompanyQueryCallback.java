/*
 * Receives the company query reply for one typed account. A successful reply is cast to a
 * JSONArray and passed, with the queried account, to CompanyQueryResultRunnable on the UI thread.
 * That lets the presenter cache the reply against this exact query. A failure shows the server
 * message, or a generic error when the message is empty.
 */
package account.login;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import org.json.JSONArray;

class CompanyQueryCallback implements IRequestCallback {
    final CompanyInputPresenter presenter;
    final String companyUser;

    CompanyQueryCallback(CompanyInputPresenter presenter, String companyUser) {
        this.presenter = presenter;
        this.companyUser = companyUser;
    }

    @Override
    public void onSuccess(Object data, boolean fromCache) {
        handleCompanies((JSONArray) data, fromCache);
    }

    public void handleCompanies(final JSONArray companies, boolean fromCache) {
        Util.runOnUiThread(new CompanyQueryResultRunnable(this, companies));
    }

    @Override
    public void onFailed(NetException exception) {
        APP.showToast(StringUtil.isEmpty(exception.msg) ? APP.getString(R.string.error_common_progress) : exception.msg);
    }
}
