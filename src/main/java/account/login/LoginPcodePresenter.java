/*
 * Drives the verification-code page for several flows, chosen by the integer fragmentType taken
 * from the fragment arguments. onViewCreated must run first: it reads the arguments, sets the view
 * mode and builds the LoginManager that sends SMS codes and reports back through
 * PcodeModelListener. submitCode then routes the phone and code to one of several paths: a local
 * code check followed by the set-password page, signed bind or change-phone requests whose replies
 * go to the callback classes, or a company login through NetHelper. sendVerifyCode and
 * handleRequestError also branch on fragmentType.
 */
package account.login;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.ui.fragment.LoginPcodeFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.net.SignedRequest;
import com.torbedor.net.netHelper.NetHelper;

import java.util.HashMap;

public class LoginPcodePresenter extends FragmentPresenter<LoginPcodeFragment> {

    /**
     * Created in initFromArguments; sendVerifyCode and checkPcode use it, so they depend on
     * onViewCreated having run.
     */
    private LoginManager loginModel;
    /**
     * Number being replaced, taken from the arguments; in type 5, sendVerifyCode compares the new
     * phone against it.
     */
    private String oldPhoneNum;
    /**
     * Company login fields, sent only by loginCompany.
     */
    private String companyAccount;
    private String companyId;


    // page type, read from the "pcodeFragmentType" argument
    int fragmentType;
    /**
     * Built in the constructor and handed to the LoginManager created in initFromArguments.
     */
    private LoginManager.LoginListener modelListener;

    public LoginPcodePresenter(LoginPcodeFragment fragment) {
        super(fragment);
        modelListener = new PcodeModelListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFromArguments();
    }

    /**
     * With no arguments the type defaults to 1 and the phone to an empty string. When arguments
     * exist, a missing pcodeFragmentType reads as 0, which falls to the default case in submitCode
     * and sendVerifyCode, and a missing phoneNum becomes null.
     */
    private void initFromArguments() {
        fragmentType = 1;
        String phoneNum = "";
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            fragmentType = bundle.getInt("pcodeFragmentType");
            phoneNum = bundle.getString("phoneNum");
            oldPhoneNum = bundle.getString("oldPhoneNum");
            companyAccount = bundle.getString("companyAccount");
            companyId = bundle.getString("companyId");
        }

        getView().setMode(fragmentType, phoneNum);
        loginModel = new LoginManager(getView().getActivity());

        loginModel.setCodeListener(getView().getPcodeAccount());
        loginModel.setLoginListener(modelListener);
    }


    public void goBack() {
        getView().getActivity().onBackPressed();
    }


    /**
     * Routes by fragmentType. Types 1 and 7 check the code against the last SMS sent and then open
     * set-password, as a new user for 1 and not for 7. Types 2, 3 and 6 bind the phone, 4 checks a
     * phone change, 5 completes it and 8 logs into a company account. Any other type does nothing.
     */
    public void submitCode(String phone, String pcode) {
        switch (fragmentType) {
            case 1:
                if (!checkPcode(pcode)) {
                    return;
                }
                gotoSetPassword(true, phone, pcode);
                break;
            case 2:
            case 3:
            case 6:
                bindPhone(phone, pcode);
                break;
            case 4:
                checkChangePhone(phone, pcode);
                break;
            case 5:
                changePhone(phone, pcode);
                break;
            case 7:
                if (!checkPcode(pcode)) {
                    return;
                }
                gotoSetPassword(false, phone, pcode);
                break;
            case 8:
                loginCompany(phone, pcode);
                break;
            default:
                break;
        }
    }

    /**
     * Returns quietly when detached; otherwise DelayedLoginFinishTask runs on the view's handler
     * and later posts the broadcast.
     */
    public void scheduleLoginFinish() {
        if (!isViewAttached()) {
            return;
        }
        getView().getHandler().post(new DelayedLoginFinishTask(this));
    }

    /**
     * Maps fragmentType to the bizType sent with the SMS request. For example, types 2 and 3 both
     * send 2, while types 4 and 7 fall to the default and send -1. Type 5 shows a tip and sends
     * nothing when the phone equals oldPhoneNum.
     */
    public void sendVerifyCode(String phone, int type) {
        int bizType;
        switch (fragmentType) {
            case 1:
                bizType = 0;
                break;
            case 2:
            case 3:
                bizType = 2;
                break;
            case 5:
                bizType = 3;
                if (phone != null && phone.equals(oldPhoneNum)) {
                    APP.showToast(R.string.account_change_phone_tip_same);
                    return;
                }
                break;
            case 6:
                bizType = 4;
                break;
            case 8:
                bizType = 5;
                break;
            default:
                bizType = -1;
                break;
        }
        loginModel.sendSmsCode(phone, type, bizType);
    }

    /**
     * Checks run in this order: nothing happens when detached, -2 is silent, -1 shows the network
     * toast, then the type-specific cases apply, and anything not returned earlier ends in a plain
     * toast of msg.
     */
    public void handleRequestError(int errorCode, String msg) {
        if (!isViewAttached()) {
            return;
        }

        if (-2 == errorCode)
            return;
        if (-1 == errorCode) {
            APP.showToast(R.string.network_general_error);
            return;
        }
        switch (fragmentType) {
            case 6:
            case 2:
            case 3:
            case 5:
            case 8:
                // Example: errorCode 50003 in type 2 opens the bind-conflict dialog, while in
                // types 3, 5, 6 or 8 it opens the customer-service dialog.
                if (50003 == errorCode) {
                    if (StringUtil.isEmpty(msg)) {
                        msg = APP.getString(R.string.account_dialog_phone_bind);// 看不到后台返回的提示，用之前写死的
                    }
                    if (2 == fragmentType) {
                        showBindConflictDialog(msg);
                    } else {
                        Util.showDialogWithPhoneCustomer("", msg);
                    }
                    return;
                }
                break;
            case 1:
                // 50008 in type 1 shows the register dialog with the code the user typed, instead
                // of a toast.
                if (50008 == errorCode) {
                    LoginManager.showRegisterDialog(getView().getActivity(), msg,
                            getView().getPcodeText());
                    return;
                }
                break;
            default:
                break;
        }

        APP.showToast(msg);
    }

    /**
     * Opens the set-password page, where setpwdFragmentType is 1 for a new user and 2 otherwise,
     * and passes the phone and code along with it.
     */
    final void gotoSetPassword(boolean newuser, String phone, String pcode) {
        String url = PluginRouter.buildPageUrl("LoginSetpwdFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("setpwdFragmentType", newuser ? 1 : 2);
        bundle.putString("phoneNum", phone);
        bundle.putString("phonePcode", pcode);
        PluginRouter.openUrl(getView().getActivity(), url, bundle);
    }

    /**
     * A mismatch with the model's last sent code shows a toast and returns false, which stops
     * submitCode before any page opens.
     */
    private boolean checkPcode(String pcode) {
        if (!loginModel.isLastSmsCode(pcode)) {
            APP.showToast(R.string.account_error_pcode);
            return false;
        }
        return true;
    }

    /**
     * Called first by all four request methods, so nothing is posted and no progress dialog
     * appears while the network is invalid.
     */
    private boolean checkNetwork() {
        if (PluginRely.isNetInvalid()) {
            APP.showToast(R.string.network_general_error);
            return false;
        }
        return true;
    }

    /**
     * False only for types 2 and 8.
     */
    public boolean canGoBackToLogin() {
        return 2 != fragmentType && 8 != fragmentType;
    }

    /**
     * Shows a two-button dialog whose result goes to PhoneNumResultListener with this presenter.
     * The activity is cast to ActivityBase to reach its dialog controller.
     */
    private void showBindConflictDialog(String msg) {
        if (!isViewAttached()) {
            return;
        }

        getView().hideKeyboard();

        ActivityBase activity = (ActivityBase) getView().getActivity();
        AlertDialogController mAlertDialogController = activity
                .getAlertDialogController();
        ViewGroup mDialogView = DefaultView.getDefaultContent(msg, null);

        String button1String = "   " + APP.getString(R.string.account_bind_change_phone);
        String button2String = "   " + APP.getString(R.string.account_login_this_phone);


        mAlertDialogController.setListenerResult(new PhoneNumResultListener(this));
        mAlertDialogController.showDialog(getView().getActivity(), mDialogView, "", button1String, button2String, true, false);
    }

    /**
     * The callback keeps the phone and code because a type-6 success passes them on to
     * gotoSetPassword. The request is created before the dialog so that the cancel listener can
     * hold it, and it is posted only after the dialog is shown.
     */
    private void bindPhone(String phoneNum, String pCode) {
        if (!checkNetwork()) {
            return;
        }

        ArrayMap<String, String> args = buildRequestParams(phoneNum, pCode);
        SignedRequest request = new SignedRequest(new BindPhoneCallback(this, phoneNum, pCode));
        APP.showProgressDialog(APP.getString(R.string.progress_bind_phone), new BindPhoneCancelListener(this, request));
        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_BIND_PHONE), args);
    }

    /**
     * On code 0, ChangePhoneCheckCallback opens a type-5 page that receives this phoneNum as the
     * old number.
     */
    private void checkChangePhone(String phoneNum, String pCode) {
        if (!checkNetwork()) {
            return;
        }

        ArrayMap<String, String> args = buildRequestParams(phoneNum, pCode);
        SignedRequest request = new SignedRequest(new ChangePhoneCheckCallback(this, phoneNum));
        APP.showProgressDialog(APP.getString(R.string.bksh_dialog_processing), new RequestCancelListener(this, request));
        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_CHANGE_PHONE_CHECK), args);
    }

    /**
     * Final step of a phone change; its reply and cancel go to PhoneBindCallback and
     * PhoneBindCancelListener instead of the bind-phone classes.
     */
    private void changePhone(String newPhone, String pCode) {
        if (!checkNetwork()) {
            return;
        }

        ArrayMap<String, String> args = buildRequestParams(newPhone, pCode);
        SignedRequest request = new SignedRequest(new PhoneBindCallback(this));
        APP.showProgressDialog(APP.getString(R.string.bksh_dialog_processing), new PhoneBindCancelListener(this, request));
        request.post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_CHANGE_PHONE_DONE), args);
    }

    /**
     * Shared body for the three phone requests: phone and code, the current account's session and
     * user name, and the device fields, then signed by AccountBase.addAccountSignature.
     */
    private ArrayMap<String, String> buildRequestParams(String phoneNum, String pCode) {
        ArrayMap<String, String> args = new ArrayMap<String, String>();
        args.put("phone", phoneNum);
        args.put("pCode", pCode);
        args.put("token", Account.getInstance().getZysid());
        args.put("userName", Account.getInstance().getUserName());
        args.put("channelId", Device.channel);
        args.put("versionId", Device.APP_UPDATE_VERSION);
        args.put("device", DeviceInfor.mModelNumber);
        args.put("imei", DeviceInfor.getIMEI());
        AccountBase.addAccountSignature(args);
        return args;
    }

    //公司帐号登录
    private void loginCompany(String phoneNum, String pCode) {
        if (!checkNetwork()) {
            return;
        }
        // Unlike buildRequestParams, it sends the company user and id with no session or user
        // name, signs with addSignature, and adds ip only after signing.
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("phone", phoneNum);
        mParams.put("pCode", pCode);
        mParams.put("companyUser", companyAccount);
        mParams.put("companyId", companyId);
        mParams.put("channelId", Device.channel);
        mParams.put("versionId", Device.APP_UPDATE_VERSION);
        mParams.put("device", DeviceInfor.mModelNumber);
        AccountBase.addSignature(mParams);
        mParams.put("ip", NetworkInfoUtil.getIpAddress());

        // NetHelper shows the progress dialog with this text, and the reply goes to
        // PcodeLoginCallback, which calls onLoginResult.
        NetHelper.getInstance().setShowDialog(true, APP.getString(R.string.common_tip_progress));
        NetHelper.getInstance().post(URL.URL_LOGIN_COMPANY_BIND_LOGIN, mParams, new PcodeLoginCallback(this));
    }

    /**
     * Static, and works from APP's current activity rather than the view. A successful login on an
     * account with no phone opens a new type-2 page to bind one, and a success with a phone
     * finishes login on the UI thread. A failure shows jsonMsg or a fallback, and a null reply
     * shows the data error.
     */
    public static void onLoginResult(Object result) {
        if (result != null) {
            Bundle bundle = new Bundle();
            boolean success = AccountBase.applyLoginResponse(result.toString(), bundle, null, false, 4);
            if (success && StringUtil.isEmpty(Account.getInstance().getUserPhone())) {//需要去绑定手机号
                String url = PluginRouter.buildPageUrl("LoginPcodeFragment");

                Bundle bundle2  = new Bundle();
                bundle2.putInt("pcodeFragmentType", 2);
                PluginRouter.openUrl(APP.getCurrActivity(), url, bundle2);
            } else if (success) {
                Util.runOnUiThread(new UiLoginFinishTask());
            } else {
                String msg = bundle.getString("jsonMsg", "");
                APP.showToast(StringUtil.isEmpty(msg) ? APP.getString(R.string.error_common_progress) : msg);
            }
        } else {
            APP.showToast(R.string.error_data);
        }
    }

}
