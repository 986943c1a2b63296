/*
 * Forwards the auth result from ThirdAuthor unchanged to ThirdAuthorLogin.onAuthResult, which is
 * package-visible so this adapter can reach it.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.thirdAuthor.AuthCallback;
import com.torbedor.iReader.thirdAuthor.AuthInfo;

class ThirdAuthorListenerAdapter implements AuthCallback {
    final ThirdAuthorLogin thirdAuthorLogin;

    ThirdAuthorListenerAdapter(ThirdAuthorLogin login) {
        this.thirdAuthorLogin = login;
    }

    @Override
    public void onAuthResult(String authorType, int resultCode, AuthInfo authInfo,
                             String error) {
        thirdAuthorLogin.onAuthResult(authorType, resultCode, authInfo, error);
    }
}
