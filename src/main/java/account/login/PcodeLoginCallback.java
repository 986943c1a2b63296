/*
 * Connects NetHelper's company-login reply to the presenter. A success, whether cached or not,
 * goes to the static onLoginResult, and a failure shows the exception's msg, or a common error
 * when that msg is empty.
 */
package account.login;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

class PcodeLoginCallback implements IRequestCallback<Object> {

    final LoginPcodePresenter presenter;

    PcodeLoginCallback(LoginPcodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object response, boolean fromCache) {
        LoginPcodePresenter.onLoginResult(response);
    }

    @Override
    public void onFailed(NetException e) {
        APP.showToast(StringUtil.isEmpty(e.msg) ? APP.getString(R.string.error_common_progress) : e.msg);
    }
}
