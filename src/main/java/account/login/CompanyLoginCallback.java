/*
 * Handles the reply to the company password login posted by CompanyPasswordPresenter. Success data
 * goes to LoginPcodePresenter.onLoginResult. Failure code 70022 opens LoginPcodeFragment on the UI
 * thread through OpenPcodeFragmentRunnable. Any other failure shows the server message, or a
 * generic error when that message is empty.
 */
package account.login;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

class CompanyLoginCallback implements IRequestCallback<Object> {
    final CompanyPasswordPresenter presenter;
    CompanyLoginCallback(CompanyPasswordPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onSuccess(Object data, boolean fromCache) {
        LoginPcodePresenter.onLoginResult(data);
    }
    @Override
    public void onFailed(NetException exception) {
        if (exception.code == 70022) {
            Util.runOnUiThread(new OpenPcodeFragmentRunnable(this));
        } else {
            APP.showToast(StringUtil.isEmpty(exception.msg) ? APP.getString(R.string.error_common_progress) : exception.msg);
        }
    }
}
