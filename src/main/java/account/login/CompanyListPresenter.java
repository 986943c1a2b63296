/*
 * Loads and pages the user's company list and switches the active company. Requests go through a
 * UserInfoManager whose CompanyListWeakListener holds the presenter in a WeakReference. Results
 * are cached in companyList and handed to the view on the main thread by CompanyListUpdateRunnable
 * or CompanyListErrorRunnable. The first page loads once the view is created, and onDestroy
 * cancels pending requests.
 */
package account.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.UserInfoManager;
import com.torbedor.iReader.account.ui.fragment.CompanyListFragment;
import com.torbedor.iReader.account.ui.model.Company;
import com.torbedor.iReader.account.ui.model.CompanyList;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.HttpChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CompanyListPresenter extends FragmentPresenter<CompanyListFragment> {
    public static final int REQUEST_COMPANY              = 21;
    /**
     * Read from the fragment's "showType" argument in onCreate; it defaults to SHOW_TYPE_DEFAULT
     * when the key is missing, and stays 0 when there are no arguments.
     */
    public        int       showType;
    public static int       SHOW_TYPE_DEFAULT           = 1;
    public static int       SHOW_TYPE_ALL               = 2;
    /**
     * Bound to the main looper, so view updates posted from request callbacks run on the UI
     * thread.
     */
    private       Handler   mainHandler      = new Handler(Looper.getMainLooper());
    /**
     * Time of the most recently shown list, copied from CompanyList.time by
     * CompanyListUpdateRunnable.
     */
    public        long      lastUpdateTime;
    // request logic to load companies
    private       UserInfoManager companyRequester  = new UserInfoManager();
    private       UserInfoManager.CompanyListCallback requestCallback = new CompanyListWeakListener(this);
    // cache loaded company list
    private       CompanyList companyList;

    public CompanyListPresenter(CompanyListFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getView() != null && getView().getArguments() != null) {
            showType = getView().getArguments().getInt("showType", SHOW_TYPE_DEFAULT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCompanyList();
    }

    
    public void loadCompanyList() {
        companyRequester.loadCompanyList(NetProxy.CacheMode.NET_ONLY, 1, false, requestCallback);
    }

    /**
     * Same request as loadCompanyList: page 1 with append false, replacing what the view shows.
     */
    public void reloadCompanyList() {
        companyRequester.loadCompanyList(NetProxy.CacheMode.NET_ONLY, 1, false, requestCallback);
    }
    
    public void loadNextPage() {
        // Paging needs page info from an earlier response, so nothing is requested before the
        // first list arrives.
        if (companyList == null || companyList.page == null) {
            return;
        }

        // Asks for the page after the last one received, e.g. currentPage 2 requests page 3, with
        // append true so the view adds rows.
        companyRequester.loadCompanyList(NetProxy.CacheMode.NET_ONLY, companyList.page.currentPage + 1, true, requestCallback);
    }

    public void changeCompany(Company company) {
        // With no network or a null company, any progress dialog is hidden and a toast is shown,
        // and no request is sent.
        if (PluginRely.isNetInvalid()) {
            PluginRely.hideProgressDialog();
            PluginRely.showToast(R.string.network_general_error);
            return;
        }

        if (company == null) {
            PluginRely.hideProgressDialog();
            PluginRely.showToast(R.string.operate_fail);
            return;
        }

        HttpChannel request = new HttpChannel();
        request.setListener(new CompanyChangeCallback(this));
        // Device parameters go on the URL, while the signed form carries the user and the company;
        // the reply is handled by CompanyChangeCallback.
        request.postForm(URL.appendURLDeviceParam(URL.URL_COMPANY_CHANGE), buildChangeParams(company));
    }

    private Map<String, String> buildChangeParams(Company company) {
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("companyId", company.companyId);
        params.put("companyUser", company.companyUser);
        AccountBase.addSignature(params);
        return params;
    }

    @Override
    public void onDestroy() {
        // Pending user-info and company-list requests are cancelled before the base class tears
        // down.
        companyRequester.cancelUserInfo();
        companyRequester.cancelCompanyList();
        super.onDestroy();
    }

    /**
     * Company list callback that keeps only a WeakReference to the presenter; each method drops
     * the result if the presenter was collected or its view detached.
     */
    static class CompanyListWeakListener implements UserInfoManager.CompanyListCallback {
        WeakReference<CompanyListPresenter> presenterRef;

        CompanyListWeakListener(CompanyListPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onFailure(boolean havingError) {
            if (presenterRef.get() == null || !presenterRef.get().isViewAttached()) {
                return;
            }
            // The runnable repeats the presenter check, since the presenter can be gone by the
            // time the main thread runs it.
            presenterRef.get().mainHandler.post(new CompanyListErrorRunnable(this));
        }

        @Override
        public void onCompanyList(CompanyList companies, boolean switchPage) {
            if (presenterRef.get() == null || !presenterRef.get().isViewAttached()) {
                return;
            }
            // The list is cached before the posted view update runs, so loadNextPage can already
            // use its page info; switchPage becomes the append flag.
            presenterRef.get().companyList = companies;
            presenterRef.get().mainHandler.post(new CompanyListUpdateRunnable(this, companies, switchPage));
        }
    }
}
