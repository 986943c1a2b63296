/*
 * Backs the set-password screen. The constructor connects a LoginManager to
 * SetPasswordModelCallback and reads isForgetPwd. Once the view exists, the step type, phone
 * number and pcode are read from the arguments. submitPassword passes them with the password to
 * loginByThirdParty, and the result comes back through the callback.
 */
package account.login;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class SetPasswordPresenter extends FragmentPresenter<LoginSetpwdFragment> {

    /**
     * Delay returned by LoginLauncher.finishLogin; SetPasswordSuccessRunnable stores it and
     * SetPasswordBroadcastRunnable reads it back.
     */
    int retryDelay;
    boolean forgetPwdMode;
    private String phoneNumber;
    private String phonePcode;
    private int setpwdType;
    private LoginManager.LoginListener loginCallback = new SetPasswordModelCallback(this);
    private final LoginManager loginModel;

    public SetPasswordPresenter(LoginSetpwdFragment view) {
        super(view);
        loginModel = new LoginManager(view.getActivity());
        loginModel.setLoginListener(loginCallback);
        forgetPwdMode = getView().getArguments().getBoolean("isForgetPwd");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        // Step 2 holds only when there are no arguments; with arguments, a missing key reads as 0.
        setpwdType = 2;
        Bundle b = getView().getArguments();
        if (b != null) {
            setpwdType = b.getInt("setpwdFragmentType");
            phoneNumber = b.getString("phoneNum");
            phonePcode = b.getString("phonePcode");
        }
        getView().setStep(setpwdType);
    }

    public void goBack() {
        if (isViewAttached()) {
            getView().getActivity().onBackPressed();
        }
    }

    public void submitPassword(String pwd) {
        loginModel.loginByThirdParty(1 == setpwdType, phoneNumber, pwd, phonePcode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
