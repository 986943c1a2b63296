/*
 * Footer listener that, on event 11, returns the typed phone number to the caller with result
 * PCODE_LOGIN_RESULT and closes the code page.
 */
package account.login;

import android.content.Intent;

import com.torbedor.iReader.account.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class PhoneNumResultListener implements IDefaultFooterListener {
    final LoginPcodePresenter presenter;

    PhoneNumResultListener(LoginPcodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(int code, Object obj) {
        if (!presenter.isViewAttached())
            return;
        // Other event codes are ignored, so the page stays open.
        if (11 == code) {
            Intent intent = new Intent();
            // The number is read from the view at tap time, not when the listener was created.
            intent.putExtra("phoneNum", presenter.getView().getPcodeText());
            presenter.getView().setResult(LoginFragment.PCODE_LOGIN_RESULT, intent);
            presenter.getView().finish();
        }
    }
}
