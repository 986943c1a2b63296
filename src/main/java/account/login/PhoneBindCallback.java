/*
 * Handles the phone-binding request result: tag 0 is a network failure, tag 5 carries a response
 * string that UserInfoManager parses. Other tags are ignored and leave the progress dialog up.
 */
package account.login;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.UserInfoManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.EventListener;

class PhoneBindCallback implements EventListener {
    final LoginPcodePresenter presenter;

    PhoneBindCallback(LoginPcodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(int tag, Object param) {
        if (tag == 0) {
            APP.hideProgressDialog();
            APP.showToast(R.string.network_general_error);
        } else if (tag == 5) {
            APP.hideProgressDialog();
            Bundle outParam = new Bundle();
            // parseUserInfo writes details into outParam; on a false result jsonMsg from it
            // supplies the toast text.
            if (UserInfoManager.parseUserInfo((String) param, outParam)) {
                APP.showToast(R.string.tip_change_phone_success);
                // Finishes the hosting activity on success only when both the view and its
                // activity still exist.
                if (presenter.getView() != null && presenter.getView().getActivity() != null) {
                    presenter.getView().getActivity().finish();
                }
            } else {
                String toast = outParam.getString("jsonMsg");
                // An empty or missing jsonMsg falls back to the generic bind-phone error.
                APP.showToast(StringUtil.isEmpty(toast) ? APP.getString(R.string.account_error_bind_phone) : toast);
            }
        }
    }
}
