/*
 * Drives the register fragment: it creates its LoginManager once the view exists, prefills the
 * phone from arguments, and forwards registration and code requests to that manager. Error codes
 * come back through onRegisterError, which toasts or offers a switch to login.
 */
package account.login;

import android.os.Bundle;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.ui.fragment.LoginRegisterFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

public class LoginRegisterPresenter extends FragmentPresenter<LoginRegisterFragment> {

    private LoginManager loginModel;

    public LoginRegisterPresenter(LoginRegisterFragment view) {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loginModel is only set here, so register and sendVerifyCode must not run before
        // onViewCreated.
        initLoginModel();
    }


    /*
        注册账户密码
     */
    public void register(String phone, String pcode, String password) {
        // Phone, code and password go to loginByCredentials in one call.
        loginModel.loginByCredentials(phone, pcode, password);
    }

    /*
        发送验证码
     */
    public void sendVerifyCode(String phone, int flag) {
        // The third argument is 1 here, while the login screen passes -1 for the same call.
        loginModel.sendSmsCode(phone, flag ,1);
    }

    private void initLoginModel() {
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            String phoneNum = bundle.getString("phoneNum");
            if (!StringUtil.isEmpty(phoneNum)){
                // A phone passed in the arguments prefills the field; null arguments or an empty
                // number leave it untouched.
                getView().setPcode(phoneNum);
            }
        }
        loginModel = new LoginManager(getView().getActivity());
        // The code listener is whatever closeFragment() returns from the view.
        loginModel.setCodeListener(getView().closeFragment());
        loginModel.setLoginListener(loginModelListener);
    }


    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initLoginModel uses it.
     */
    private LoginManager.LoginListener loginModelListener = new LoginModelCallback(this);

    /*
        接口错误处理
     */
    public void onRegisterError(int errorCode, String msg) {
        if(!isViewAttached()){
            return;
        }
        // Same first step as the login screen: -2 is silent and -1 gives the network toast.
        switch (errorCode) {
            case -2:
                return;
            case -1:
                APP.showToast(R.string.network_general_error);
                return;
        }
        switch (errorCode) {
            case 90000:
            case 90001:
                // Both 90000 and 90001 show the switch-to-login dialog, but only when the current
                // activity is an ActivityBase; otherwise nothing is shown.
                if (APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase))
                    return;
                AlertDialogController builder = ((ActivityBase) APP.getCurrActivity()).getAlertDialogController();
                String title = APP.getString(R.string.account_dialog_regist_to_login);
                String leftBtnName = APP.getString(R.string.cancel);
                String rightBtnName = APP.getString(R.string.account_login_now);
                // The error code goes to the footer listener so its handling can tell 90000 from
                // 90001.
                builder.setListenerResult(new LoginFooterListener(this, errorCode));
                // The title string is passed first and the message is empty, unlike the
                // login-limit dialog, which passes the server message first.
                builder.showDialog(APP.getCurrActivity(), title, "", leftBtnName, rightBtnName, true, false);
                break;
            default:
                APP.showToast(msg);
                break;
        }
    }
}
