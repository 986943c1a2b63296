/*
 * Turns a typed company account into the next login step. queryCompanies uses a cached JSON array
 * of matching companies, or posts a signed query when nothing is cached. CompanyQueryCallback
 * stores a non-empty reply in lastQuery and companies and then calls queryCompanies again. That
 * second call sends one match to the password screen and several to a selection screen.
 */
package account.login;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.ui.fragment.LoginCompanyInputAccountFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.netHelper.NetHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyInputPresenter extends FragmentPresenter<LoginCompanyInputAccountFragment> {
    /**
     * Query string that the cached companies array belongs to; CompanyQueryResultRunnable sets
     * both together.
     */
    String lastQuery;
    /**
     * Null or empty means a network request is needed for the next query.
     */
    JSONArray companies;

    public CompanyInputPresenter(LoginCompanyInputAccountFragment view) {
        super(view);
    }

    public void queryCompanies(String companyName) {
        if (!isViewAttached()) {
            return;
        }

        // drop the cached result if it belongs to another query
        if (companies != null && !TextUtils.equals(lastQuery, companyName)) {
            lastQuery = null;
            companies = null;
        }

        if (companies == null || companies.length() == 0) {
            requestCompanies(companyName);
        } else if (companies.length() == 1) {
            JSONObject company = companies.optJSONObject(0);
            if (company != null) {
                String companyId = company.optString("companyId");
                String companyName2 = company.optString("displayName");
                String companyLogo = company.optString("logo");
                // The typed account is passed alongside the company's own display name.
                getView().startInputPwd(companyName, companyId, companyName2, companyLogo);
            }
        } else {
            // Several matches are handed over as the serialized array for the user to pick from.
            getView().startSelectCompany(companyName, companies.toString());
        }
    }

    private void requestCompanies(String companyName) {
        // Blank input sends no request, so nothing changes on screen.
        if (StringUtil.isBlank(companyName)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("companyUser", companyName);
        params.put("channelId", Device.channel);
        params.put("versionId", Device.APP_UPDATE_VERSION);
        params.put("device", DeviceInfor.mModelNumber);
        AccountBase.addSignature(params);
        NetHelper.getInstance().setShowDialog(true, APP.getString(R.string.common_tip_progress));
        NetHelper.getInstance().post(URL.URL_LOGIN_COMPANY_QUERY_COMPANY, params, new CompanyQueryCallback(this, companyName));
    }
}
