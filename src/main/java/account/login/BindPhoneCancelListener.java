/*
 * Links the progress dialog shown by bindPhone to its request, so dismissing that dialog calls
 * cancel on the same SignedRequest.
 */
package account.login;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.SignedRequest;

class BindPhoneCancelListener implements APP.ProgressCancelListener {

    final LoginPcodePresenter presenter;
    final SignedRequest request;

    BindPhoneCancelListener(LoginPcodePresenter presenter, SignedRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void onCancel(Object progressDialog) {
        request.cancel();
    }
}
