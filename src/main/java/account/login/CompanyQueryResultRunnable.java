/*
 * Applies a company query result on the UI thread. A null or empty array shows a data error.
 * Otherwise the array is cached on CompanyInputPresenter under the queried account, and
 * queryCompanies runs again, now finding the cache.
 */
package account.login;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import org.json.JSONArray;

class CompanyQueryResultRunnable implements Runnable {
    final CompanyQueryCallback parent;
    final JSONArray companies;
    CompanyQueryResultRunnable(CompanyQueryCallback parent, JSONArray companies) {
        this.parent = parent;
        this.companies = companies;
    }

    @Override
    public void run() {
        if (companies == null || companies.length() <= 0) { // no valid result
            APP.showToast(R.string.error_data);
        } else { // cache and go to next page
            parent.presenter.lastQuery = parent.companyUser;
            parent.presenter.companies = companies;
            parent.presenter.queryCompanies(parent.companyUser);
        }
    }
}
