/*
 * Starts a third-party auth through ThirdAuthor. On a result code of 1 it passes the returned uid,
 * access token and expiry, with an auth mode, to the ThirdAuthorLoginTask given at construction;
 * other result codes are dropped.
 */
package com.torbedor.iReader.account;

import android.content.Context;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.thirdAuthor.AuthCallback;
import com.torbedor.iReader.thirdAuthor.AuthInfo;
import com.torbedor.iReader.thirdAuthor.ThirdAuthor;

public class ThirdAuthorLogin {
    private AuthCallback authCallback = new ThirdAuthorListenerAdapter(this);

    private ThirdAuthorLoginTask loginTask;

    public ThirdAuthorLogin(ThirdAuthorLoginTask task) {
        loginTask = task;
    }

    public void login(Context context, String authType) {
        ThirdAuthor.startAuth(context, authType, authCallback);
    }

    final void onAuthResult(String authorType, int resultCode, AuthInfo info, String error) {
        // Mode stays 0 unless the author type equals the one literal below, which maps to TYPE_2.
        // authorType must not be null, or equals throws.
        int mode = 0;

        if (authorType.equals("weixin")) {
            mode = AccountKeys.TYPE_2;
        }

        if (resultCode == 1) {
            String uid = info.uid;
            String aToken = info.accessToken;
            String expires = String.valueOf(info.expiresIn);

            LOG.I("Author", "authorType:" + authorType
                    + " uid:" + uid
                    + " expires:" + expires);

            if (loginTask != null) {
                loginTask.login(authorType, mode, uid, aToken, expires);
            }
        }
    }
}
