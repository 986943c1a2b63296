/*
 * Handles the server reply to the bind-phone request sent by LoginPcodePresenter.bindPhone, and
 * hides the progress dialog in both handled events. After a successful parse it picks the next
 * step from the presenter's fragmentType: type 6 opens the set-password page, type 3 finishes the
 * activity and type 2 schedules the login finish. A failed parse shows the server message or a
 * fallback text.
 */
package account.login;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.UserInfoManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.EventListener;

class BindPhoneCallback implements EventListener {

    /**
     * fragmentType is read from this presenter when the reply arrives, not when the callback was
     * built.
     */
    final LoginPcodePresenter presenter;
    final String phoneNum;
    final String pCode;

    BindPhoneCallback(LoginPcodePresenter presenter, String phoneNum, String pCode) {
        this.presenter = presenter;
        this.phoneNum = phoneNum;
        this.pCode = pCode;
    }

    @Override
    public void onEvent(int what, Object msg) {
        switch (what) {
            case 5:
                APP.hideProgressDialog();
                Bundle result = new Bundle();
                // On failure, result is read for jsonMsg, so the toast uses the server's text
                // whenever parseUserInfo stored one there.
                boolean isSuccess = UserInfoManager.parseUserInfo((String) msg, result);
                if (isSuccess) {
                    if (6 == presenter.fragmentType) {
                        presenter.gotoSetPassword(false, phoneNum, pCode);
                    } else if (3 == presenter.fragmentType) {
                        APP.showToast(R.string.tip_bind_phone_success);
                        // Guards against a reply that arrives after the view or its activity is
                        // gone. Any other fragmentType leaves the page as it is after success.
                        if (presenter.getView() != null && presenter.getView().getActivity() != null) {
                            presenter.getView().getActivity().finish();
                        }
                    } else if (2 == presenter.fragmentType) {
                        APP.showToast(R.string.tip_bind_phone_success);
                        presenter.scheduleLoginFinish();
                    }
                } else {
                    String errorMsg = result.getString("jsonMsg");
                    APP.showToast(StringUtil.isEmpty(errorMsg)
                            ? APP.getString(R.string.account_error_bind_phone) : errorMsg);
                }
                break;
            case 0:
                APP.hideProgressDialog();
                APP.showToast(R.string.network_general_error);
                break;
        }
    }
}
