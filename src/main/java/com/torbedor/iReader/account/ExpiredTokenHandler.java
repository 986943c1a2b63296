/*
 * Login callback that logs out Account.getInstance() when a login fails with ERROR_CODE_70001
 * under JSON_CODE. A missing code reads as -1 and is ignored, and exceptions such as one from a
 * null Bundle are printed, not thrown.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

class ExpiredTokenHandler implements LoginCallback {
    final Account account;

    ExpiredTokenHandler(Account account) {
        this.account = account;
    }

    @Override
    public void onLoginResult(boolean success, Bundle info) {
        try {
            if (!success) {
                int error = info.getInt(AccountKeys.JSON_CODE, -1);
                if (AccountKeys.ERROR_CODE_70001 == error) {
                    Account.getInstance().logout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }
}
