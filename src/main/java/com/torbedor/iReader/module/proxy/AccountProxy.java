/*
 * Stands in for the account module by forwarding each account query and action to the binder in
 * mBinder when one is present. With no binder, string queries return null, yes/no checks return
 * false, and logout and loadAccount do nothing, so callers get these defaults instead of a
 * NullPointerException. getModuleId always reports "account".
 */
package com.torbedor.iReader.module.proxy;

import com.torbedor.iReader.module.idriver.account.IAccountBinder;

public class AccountProxy extends Proxy<IAccountBinder> implements IAccountBinder {
    @Override
    public String getUserID() {
        return mBinder != null ? mBinder.getUserID() : null;
    }

    @Override
    public String getUserName() {
        return mBinder != null ? mBinder.getUserName() : null;
    }

    @Override
    public String getZyeid() {
        return mBinder != null ? mBinder.getZyeid() : null;
    }

    @Override
    public String getUserType() {
        return mBinder != null ? mBinder.getUserType() : null;
    }

    @Override
    public String getNickName() {
        return mBinder != null ? mBinder.getNickName() : null;
    }

    @Override
    public String getUserPhone() {
        return mBinder != null ? mBinder.getUserPhone() : null;
    }

    @Override
    public String getUserAvatar() {
        return mBinder != null ? mBinder.getUserAvatar() : null;
    }

    @Override
    public String getUserSSID() {
        return mBinder != null ? mBinder.getUserSSID() : null;
    }

    @Override
    public String getAuthInfo(String key) {
        return mBinder != null ? mBinder.getAuthInfo(key) : null;
    }

    @Override
    public String getAuthUID(String key) {
        return mBinder != null ? mBinder.getAuthUID(key) : null;
    }

    /**
     * A missing binder reads as no token, the same false a real binder would give for a user
     * without one.
     */
    @Override
    public boolean hasToken() {
        return mBinder != null ? mBinder.hasToken() : false;
    }

    /**
     * txt is passed straight to the binder, and with no binder the result is null, not txt.
     */
    @Override
    public String getRecryptString(String txt) {
        return mBinder != null ? mBinder.getRecryptString(txt) : null;
    }

    @Override
    public boolean hasAccount() {
        return mBinder != null ? mBinder.hasAccount() : false;
    }

    @Override
    public boolean checkRealName() {
        return mBinder != null ? mBinder.checkRealName() : false;
    }

    @Override
    public boolean hasZyEid() {
        return mBinder != null ? mBinder.hasZyEid() : false;
    }

    @Override
    public boolean hasAccountFirstLoad() {
        return mBinder != null ? mBinder.hasAccountFirstLoad() : false;
    }

    @Override
    public void logout() {
        if (mBinder != null) mBinder.logout();
    }

    @Override
    public void loadAccount() {
        if (mBinder != null) mBinder.loadAccount();
    }

    /**
     * This id is a fixed literal and does not depend on whether a binder is attached.
     */
    @Override
    public String getModuleId() {
        return "account";
    }
}
