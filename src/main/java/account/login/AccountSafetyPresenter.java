/*
 * Backs the account-and-safety screen. It copies phone, WeChat binding, company name and privilege
 * flags from the Account singleton into fields and pushes them to the fragment, then routes taps
 * to verification-code pages, WeChat quick login, a logout web page or the company list. The
 * cached phone and wechat fields decide which branch each tap takes, so they hold whatever the
 * last loadAccountInfo call read. On resume a UserInfoManager reload starts, and its callbacks
 * reach the presenter through a weakly held AccountListener that shows and hides a loading dialog.
 * The LoginManager used for WeChat binding is built lazily on first use.
 */
package account.login;

import android.os.Bundle;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginCallback;
import com.torbedor.iReader.account.UserInfoManager;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.ui.fragment.AccountsAndSafetyFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.lang.ref.WeakReference;

public class AccountSafetyPresenter extends FragmentPresenter<AccountsAndSafetyFragment> {


    /**
     * Filled from Account.hasPwd(), not from whether a phone number is present; the phone checks
     * below use the phone field instead.
     */
    private boolean isPhoneBound;
    private String phone;
    private String userName;
    private boolean isVip;

    UserInfoManager accountManager = new UserInfoManager();
    /**
     * Holds this presenter only through a WeakReference, so the manager's callback does not keep
     * the presenter reachable after the screen is gone.
     */
    private AccountListener accountListener = new AccountListener(this);

    private String wechat;
    private LoginManager loginModel;


    public AccountSafetyPresenter(AccountsAndSafetyFragment view) {
        super(view);
        // Registered in the constructor so the reload started from onResume already has somewhere
        // to report.
        accountManager.setListener(accountListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAccountManager();
    }

    private void refreshInfo() {
        loadAccountInfo();
    }



    /**
     * Snapshots Account state into the fields and pushes it to the view; the click handlers branch
     * on these fields, so a changed binding is only seen after this runs again.
     */
    final void loadAccountInfo(){
        isPhoneBound = Account.getInstance().hasPwd();
        phone = Account.getInstance().getUserPhone();
        wechat = Account.getInstance().getUserBindWx();
        userName = Account.getInstance().getCompanyShortName();
        isVip = Account.getInstance().hasMultiplePrivileges();
        getView().updateSafetyItems(isPhoneBound,phone,wechat,userName,isVip);
    }

    private void resumeAccountManager() {
        accountManager.loadUserInfo();
    }


    /**
     * Opens the code page in a new activity: an empty phone sends type 6 and no number, otherwise
     * type 7 together with the current number.
     */
    public void changePhone() {
        // Returns at once while PluginRely reports a quick click, so a double tap does not open
        // the page twice.
        if (PluginRely.inQuickClick())
            return;
        String url = PluginRouter.buildPageUrl("LoginPcodeFragment");
        Bundle bundle = new Bundle();
        if (StringUtil.isEmpty(phone)) { //未绑定，绑定
            bundle.putInt("pcodeFragmentType",6);
        } else { //已绑定，换绑
            bundle.putInt("pcodeFragmentType",7);
            bundle.putString("phoneNum", phone);
        }
        bundle.putBoolean("newActivity",true);
        PluginRouter.openUrl(getView().getActivity(), url, bundle);
    }

    /**
     * Same flow as changePhone but with page types 3 (no phone) and 4 (phone present, number
     * passed along).
     */
    public void bindPhone() {
        if (PluginRely.inQuickClick())
            return;
        String url = PluginRouter.buildPageUrl("LoginPcodeFragment");
        Bundle bundle = new Bundle();
        if (StringUtil.isEmpty(phone)) { //未绑定，绑定
            bundle.putInt("pcodeFragmentType",3);
        } else { //已绑定，换绑
            bundle.putInt("pcodeFragmentType",4);
            bundle.putString("phoneNum", phone);
        }
        bundle.putBoolean("newActivity",true);
        PluginRouter.openUrl(getView().getActivity(), url, bundle);
    }

    public void unbindWechat() {
        if (PluginRely.inQuickClick())
            return;
        //未绑定微信：微信登录绑定
        //已绑定：未绑定手机时提示先绑定手机，否则弹框提示解绑方式
        if (StringUtil.isEmpty(wechat)) { //未绑定
            // Uses the lazily created LoginManager, whose result goes to an AccountLoginCallback
            // instead of this presenter.
            getLoginModel().loginByAccountQuick("weixin");
        } else {
            // With WeChat bound but no phone, unbinding is not offered; only a toast asking for a
            // phone binding is shown.
            if (StringUtil.isEmpty(phone))
                APP.showToast(R.string.tip_bind_phone);
            else {
                Util.showDialogWithPhoneCustomer(APP.getString(R.string.account_safety_title_unbind_wx),APP.getString(R.string.account_safety_tip_unbind_wx));
            }
        }
    }

    public void openLogoutPage() {
        if (PluginRely.inQuickClick())
            return;
        // The view is cast to BaseFragment because startWebFragment takes that type.
        PluginRely.startWebFragment((BaseFragment) getView(), URL.URL_PAGE_ACCOUNT_LOGOUT);
    }

    /**
     * Static, so it carries no hidden reference to the outer presenter; the WeakReference is its
     * only link.
     */
    static class AccountListener implements LoginCallback {
        WeakReference<AccountSafetyPresenter> presenterRef;

        AccountListener(AccountSafetyPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onFinish() {
            // Both a collected presenter and a detached view end the callback before getView() is
            // touched.
            if (presenterRef.get() == null || !presenterRef.get().isViewAttached())
                return;
            //  显示loading弹框
            presenterRef.get().getView().showProgressDialog(APP.getString(R.string.account_safety_tip_loading), new AccountProgressCancelListener(this), null);
        }

        @Override
        public void onLoginResult(boolean success, Bundle bundle) {
            // Hiding is posted through the application object whatever the success flag, so the
            // dialog opened in onFinish closes on both outcomes.
            IreaderApplication.getInstance().post(new HideProgressRunnable(this));
        }
    }


    /**
     * Created on first WeChat tap, using the view's current activity; later calls reuse the same
     * instance and callback.
     */
    private LoginManager getLoginModel() {
        if (loginModel == null) {
            loginModel = new LoginManager(getView().getActivity());
            loginModel.setAccountCallback(new AccountLoginCallback(this));
        }
        return loginModel;
    }

    public void openCompanyList() {
        if (PluginRely.inQuickClick())
            return;
        // Reads the privilege flag fresh from Account rather than the cached isVip field, and does
        // nothing when it is false.
        if (Account.getInstance().hasMultiplePrivileges()){
            PluginRouter.openUrl(getView().getActivity(),PluginRouter.buildPageUrl("CompanyListFragment"),null);
        }

    }


}
