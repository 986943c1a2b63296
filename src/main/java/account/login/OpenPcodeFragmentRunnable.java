/*
 * Opens LoginPcodeFragment on top of the company password screen after a company login failed with
 * code 70022. It passes fragment type 8 and the company account and id. Does nothing when the view
 * is detached.
 */
package account.login;

import android.os.Bundle;

import com.torbedor.iReader.account.ui.fragment.LoginPcodeFragment;

class OpenPcodeFragmentRunnable implements Runnable {
    final CompanyLoginCallback parent;
    OpenPcodeFragmentRunnable(CompanyLoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!parent.presenter.isViewAttached()) {
            return;
        }

        //添加企业账号需要绑定手机参数
        Bundle bundle = new Bundle();
        bundle.putInt("pcodeFragmentType", 8);
        bundle.putString("companyAccount", parent.presenter.companyAccount);
        bundle.putString("companyId", parent.presenter.companyId);
        parent.presenter.getView().getCoverFragmentManager().startFragment(new LoginPcodeFragment(), bundle);
        
    }
}
