/*
 * Backs the company password screen. onCreate reads the company account, id, name and logo from
 * the fragment arguments, and closes the screen when the account or the id is blank.
 * submitPassword posts a signed login request with the encrypted password. CompanyLoginCallback
 * handles the reply and may open LoginPcodeFragment with the stored account and id.
 */
package account.login;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.account.ui.fragment.LoginCompanyInputPwdFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.netHelper.NetHelper;

import java.util.HashMap;

public class CompanyPasswordPresenter extends FragmentPresenter<LoginCompanyInputPwdFragment> {
    /**
     * Read by OpenPcodeFragmentRunnable together with companyId when the login needs the
     * LoginPcodeFragment step.
     */
    String companyAccount;
    String companyId;
    public String companyName;
    public String companyLogo;

    public CompanyPasswordPresenter(LoginCompanyInputPwdFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            companyAccount = bundle.getString("BUNDLE_COMPANY_ACCOUNT");
            companyId = bundle.getString("BUNDLE_COMPANY_ID");
            companyName = bundle.getString("BUNDLE_COMPANY_NAME");
            companyLogo = bundle.getString("BUNDLE_COMPANY_LOGO");
        }
        
        if (StringUtil.isBlank(companyAccount) 
                || StringUtil.isBlank(companyId)) {
            // Finishing is posted to the fragment's handler, so it runs after onCreate has
            // returned rather than in the middle of it.
            getView().getHandler().post(new FinishActivityRunnable(this));
        }
    }

    /**
     * Delegates to LoginManager's password rule; submitPassword does not call it, so the view must
     * check before submitting.
     */
    public boolean validatePassword(String pwd) {
        return LoginManager.isValidPassword(pwd);
    }

    public void submitPassword(String pwd) {
        loginCompany(pwd);
    }

    private void loginCompany(String pwd) {
        // A blank password sends nothing.
        if (StringUtil.isBlank(pwd)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("companyUser", companyAccount);
        params.put("companyId", companyId);
        // The password enters the map only through addEncryptedPassword, never as a plain value.
        AccountBase.addEncryptedPassword(params, pwd);
        params.put("channelId", Device.channel);
        params.put("versionId", Device.APP_UPDATE_VERSION);
        params.put("device", DeviceInfor.mModelNumber);
        AccountBase.addSignature(params);
        params.put("ip", NetworkInfoUtil.getIpAddress());
        // The shared NetHelper shows a progress dialog while this post runs.
        NetHelper.getInstance().setShowDialog(true, APP.getString(R.string.common_tip_progress));
        NetHelper.getInstance().post(URL.URL_LOGIN_COMPANY_CHECK_LOGIN, params, new CompanyLoginCallback(this));
    }

}
