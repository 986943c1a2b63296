/*
 * Binds a third-party provider account when run. It passes the stored user name and password to a
 * fresh ThirdPartyLoginHelper together with the JavascriptAction's web view.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.account.Login.model.ThirdPartyLoginHelper;

class LoginRunnable implements Runnable {
    final JavascriptAction action;
    final String userName;
    final String password;

    LoginRunnable(JavascriptAction action, String userName, String password) {
        this.action = action;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void run() {
        new ThirdPartyLoginHelper().bindProvider(action.webView, userName, password);
    }
}
