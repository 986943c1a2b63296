/*
 * Progress-dialog cancel listener that cancels the SignedRequest it was created with.
 */
package account.login;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.SignedRequest;

class RequestCancelListener implements APP.CancelListener {
    final LoginPcodePresenter presenter;
    final SignedRequest task;

    RequestCancelListener(LoginPcodePresenter presenter, SignedRequest task) {
        this.presenter = presenter;
        this.task = task;
    }

    @Override
    public void onCancel(Object o) {
        task.cancel();
    }
}
