/*
 * Shows the bind-phone alert on the current ActivityBase, using the server-supplied tips or, when
 * they are empty, the account_bindphone string. The dialog's action opens the verification-code
 * login page through BindPhoneLoginRunnable.
 */
package com.torbedor.iReader.account;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

final class BindPhoneRunnable implements Runnable {
    final String tips;

    BindPhoneRunnable(String tips) {
        this.tips = tips;
    }

    @Override
    public void run() {
        String str = tips;
        if (StringUtil.isEmpty(str)) {
            str = APP.getString(R.string.account_bindphone);
        }
        LoginLauncher.showAlertDialog("", str,
                R.array.alert_btn_account_bindphone,
                new BindPhoneLoginRunnable(this));
    }
}
