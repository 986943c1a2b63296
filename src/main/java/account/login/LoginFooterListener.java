/*
 * Handles footer event 11 of the LoginRegisterPresenter screen, which leads back to a login screen
 * carrying the entered number. If the fragment at last index 1 is a LoginFragment, the result is
 * set on this screen and clearTop returns to it. Otherwise a new LoginActivity is started with a
 * slide animation, and this screen finishes 500 ms later. Other events are ignored.
 */
package account.login;

import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.ui.activity.LoginActivity;
import com.torbedor.iReader.account.ui.fragment.LoginFragment;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class LoginFooterListener implements IDefaultFooterListener {
    /**
     * Screen type given by the presenter; it is only compared with 90000 to pick the login result
     * type.
     */
    final int type;
    final LoginRegisterPresenter presenter;
    
    LoginFooterListener(LoginRegisterPresenter presenter, int type) {
        this.presenter = presenter;
        this.type = type;
    }
    
    @Override
    public void onEvent(int what, Object obj) {
        if (!presenter.isViewAttached()) {
            return;
        }
        
        if (what == 11) { // map to login
            // 如果可以返回到原先的登录界面直接返回，不能返回则新打开
            BaseFragment fragment = presenter.getView().getCoverFragmentManager().getFragmentByLastIndex(1);
            if (fragment != null && fragment instanceof LoginFragment) {
                Intent i = new Intent();
                i.putExtra("phoneNum", presenter.getView().getPcode());
                // Type 90000 maps to the password login; any other type maps to the code login.
                int loginType = 90000 == type ? LoginFragment.PASSWORD_LOGIN_RESULT : LoginFragment.PCODE_LOGIN_RESULT;
                presenter.getView().setResult(loginType, i);
                presenter.getView().getCoverFragmentManager().clearTop();
            } else {
                // Without a LoginFragment to receive a result, the login type travels as an intent
                // extra instead.
                Intent i = new Intent(presenter.getView().getActivity(), LoginActivity.class);
                i.putExtra("phoneNum", presenter.getView().getPcode());
                int loginType = 90000 == type ? LoginFragment.PASSWORD_LOGIN_RESULT : LoginFragment.PCODE_LOGIN_RESULT;
                i.putExtra("loginType", loginType);
                presenter.getView().getActivity().startActivity(i);
                Util.overridePendingTransition(presenter.getView().getActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
                
                // Finishing is deferred until after the new activity has been started and its
                // transition set.
                presenter.getView().getHandler().postDelayed(new LoginFinishRunnable(this), 500);
            }
        }
    }
}
