/*
 * Handles the reply to the change-phone check sent by checkChangePhone. A body with code 0 opens a
 * new LoginPcodeFragment as type 5 and passes the old number along, so that page's sendVerifyCode
 * can refuse the same number. Any other code shows the server msg or a common error. A network
 * failure shows the network toast.
 */
package account.login;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.EventListener;

import org.json.JSONObject;

class ChangePhoneCheckCallback implements EventListener {

    final LoginPcodePresenter presenter;
    final String oldPhone;

    ChangePhoneCheckCallback(LoginPcodePresenter presenter, String oldPhone) {
        this.presenter = presenter;
        this.oldPhone = oldPhone;
    }

    @Override
    public void onEvent(int what, Object msg) {
        switch (what) {
            case 5:
                APP.hideProgressDialog();
                try {
                    // A body that is not JSON, or that lacks an int code, lands in the catch,
                    // which only logs the trace; the dialog has already been hidden by then.
                    JSONObject result = new JSONObject((String) msg);
                    int code = result.getInt("code");
                    if (0 == code) {
                        String url = PluginRouter.buildPageUrl("LoginPcodeFragment");
                        Bundle bundle = new Bundle();
                        bundle.putInt("pcodeFragmentType", 5);
                        bundle.putString("oldPhoneNum", oldPhone);
                        PluginRouter.openUrl(presenter.getView().getActivity(), url, bundle);
                    } else {
                        String errorMsg = result.optString("msg");
                        APP.showToast(StringUtil.isEmpty(errorMsg)
                                ? APP.getString(R.string.error_common_progress) : errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 0:
                APP.hideProgressDialog();
                APP.showToast(R.string.network_general_error);
                break;
        }
    }
}
