/*
 * Drives the login fragment. One LoginManager, created in the constructor, does the network work
 * for password, SMS-code and WeChat logins and reports back through this presenter's three
 * callback interfaces. Progress dialog calls follow the request: onStart shows it, and onError or
 * onResult hides it. A finished login goes through onPending, LoginDelayRunnable and
 * LoginFinishBroadcaster on the handler, while failures are mapped by code to a dialog, a delayed
 * tab switch or a toast.
 */
package account.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AuthRequestListener;
import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.account.AccountReport;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.ui.fragment.LoginCompanyInputAccountFragment;
import com.torbedor.iReader.account.ui.fragment.LoginFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

public class LoginPresenter extends FragmentPresenter<LoginFragment> implements LoginManager.LoginListener, AuthRequestListener {

    /**
     * Bound to the looper of the thread that builds the presenter; LoginDelayRunnable and
     * LoginFinishBroadcaster post through it.
     */
    Handler handler = new Handler(Looper.myLooper());
    private LoginManager loginModel;

    public LoginPresenter(LoginFragment view) {
        super(view);

        //初始化LoginManager，绑定本presenter回调
        loginModel = new LoginManager(view.getActivity());
        // This presenter is both the account callback (AuthRequestListener) and the login
        // listener, so every result method below is called by this one model.
        loginModel.setAccountCallback(this);
        loginModel.setLoginListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getView().getArguments();
        refreshLoginView();

        // The code listener comes from the fragment's verification-code account view, so SMS
        // results update that view directly.
        loginModel.setCodeListener(getView().getPcodeAccount());

        // Stores the current time under login_remind_time each time the view is created.
        SPHelper.getInstance().setLong("login_remind_time",System.currentTimeMillis());
    }

    private void refreshLoginView() {
        getView().initLoginViews();
    }


    public void loginWithCode(String phone, int code) {
        // The third argument is -1 here, while the register screen passes 1 for the same call.
        loginModel.sendSmsCode(phone, code, -1);
    }


    /**
     * 登录错误码
     *
     * @param errorCode
     */
    public void onLoginError(int errorCode, String msg) {
        if (!isViewAttached())
            return;
        // -2 is silent, -1 gives the generic network toast, and any other code shows the server
        // message; e.g. code 500 with msg "x" toasts "x".
        switch (errorCode) {
            case -2:
                return;
            case -1:
                APP.showToast(R.string.network_general_error);
                return;
        }
        APP.showToast(msg);
    }

    public void openCompanyInput() {
        if (getView()!=null){
            getView().getCoverFragmentManager().startFragment(new LoginCompanyInputAccountFragment());
        }
    }

    public void loginWithWechat() {
        AccountReport.reportWechatLoginClick();
        loginModel.loginByAccount("weixin");
    }

    public void openPcodeLogin(String phone) {
        if (getView()!=null){
            String url = PluginRouter.buildPageUrl("LoginPcodeFragment");
            Bundle bundle = new Bundle();
            bundle.putInt("pcodeFragmentType",1);
            // An invalid phone is left out, so the code page then opens without a prefilled
            // number.
            if (LoginManager.isValidPhone(phone)){
                bundle.putString("phoneNum",phone);
            }
            PluginRouter.openUrl(getView().getActivity(), url, bundle);
        }

    }

    public void loginWithPassword( boolean showProgress, String account, String password) {
        //主动输入账号密码登录，开始请求
        if (getView()!=null){
            // The keyboard is hidden before the request so the progress dialog is not covered.
            Util.hideSoftKeyboard(getView().getView());

            loginModel.loginByPassword(showProgress,account, password);
        }

    }


    @Override
    public void onStart() {
        //请求加载loading弹框
        if (isViewAttached()){
            getView().showProgressDialog(APP.getString(R.string.progressing));
        }
    }

    @Override
    public void onSuccess(boolean isSuccess) {

    }

    @Override
    public void onError() {
        if (isViewAttached()){
            getView().hideProgressDialog();
        }
    }

    /**
     * @param isQuickLogin
     * @param errorcode
     * @param message
     */
    @Override
    public void onResult(boolean isQuickLogin, int errorcode, String message) {
        //请求完成，关闭loading弹框
        if (isViewAttached()){
            getView().hideProgressDialog();
        }
        if (isQuickLogin) {
            // A quick login whose account still has no phone number opens code page type 2 instead
            // of finishing; otherwise it goes on to onPending as a finished login.
            if (StringUtil.isEmpty(Account.getInstance().getUserPhone())){
                String url = PluginRouter.buildPageUrl("LoginPcodeFragment");
                Bundle bundle = new Bundle();
                bundle.putInt("pcodeFragmentType",2);
                // getView() is used here only while attached, like the dialog hiding
                // above.
                if (isViewAttached()) {
                    PluginRouter.openUrl(getView().getActivity(), url, bundle);
                }
            }else {
                onPending(isQuickLogin);
            }
        } else {
            // Any non-quick result that reaches this method only shows the authorization-failure
            // toast.
            APP.showToast(R.string.authorize_failure);
        }
    }

    public void goBack() {
        getView().getActivity().onBackPressed();
    }

    @Override
    public void onPending(boolean isQuickLogin) {
        if (!isViewAttached())
            return;

        // Posted instead of run inline, so the finish record and broadcast happen after the
        // current callback returns.
        handler.post(new LoginDelayRunnable(this,isQuickLogin));
    }

    @Override
    public void onFailure(int errorcode, String message, String phone) {
        if (!isViewAttached())
            return;

        switch (errorcode) {
            case 50008:
                // 50008 opens the register dialog with the phone currently typed in the view, not
                // the phone argument.
                LoginManager.showRegisterDialog(getView().getActivity(), message, getView().getCurrentPhone());
                break;
            case 70004:
                // The limit dialog needs an ActivityBase to supply its AlertDialogController; any
                // other activity type ends without a message.
                if (getView().getActivity() == null || !(getView().getActivity() instanceof ActivityBase))
                    return;
                AlertDialogController builder = ((ActivityBase) getView().getActivity()).getAlertDialogController();
                String title = APP.getString(R.string.account_dialog_title_login_limit);
                String leftBtnName = APP.getString(R.string.cancel);
                String rightBtnName = APP.getString(R.string.account_login_with_pcode);
                // The listener is set before showing so a tap on the code-login button reaches
                // LoginLimitDialogListener.
                builder.setListenerResult(new LoginLimitDialogListener(this));
                builder.showDialog(getView().getActivity(), message, title, leftBtnName, rightBtnName, true, false);
                break;
            case 90001:
                // Uses the view's handler with an 800 ms delay and then falls through, so 90001
                // also shows the message toast.
                getView().getHandler().postDelayed(new LoginBackRunnable(this), 800);
                //继续执行，提示错误信息
            default:
                // An empty message shows no toast, so unknown codes without text fail silently.
                if (!TextUtils.isEmpty(message)) {
                    APP.showToast(message);
                }
                break;
        }
    }


    public boolean clearLoginRemind() {
        // Records the login as finished unsuccessfully and always returns false.
        LoginLauncher.finishLogin(false);
        return false;
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog from a request still in flight before the base class tears
        // down.
        getView().hideProgressDialog();
        super.onDestroy();
    }
}
