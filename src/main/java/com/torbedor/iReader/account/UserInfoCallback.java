/*
 * Connects the user info HttpTask to UserInfoManager. A failed request reports false to the
 * manager's LoginCallback with a Bundle holding jsonCode -1; a completed one goes to
 * handleUserInfoResponse, which parses it and notifies the listener itself.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

import com.torbedor.net.EventListener;

/**
 * Http请求任务状态监听
 */
class UserInfoCallback implements EventListener {

    final UserInfoManager owner;

    UserInfoCallback(UserInfoManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int what, Object obj) {
        switch (what) {
            // 请求出错
            case 0:
                if (owner.listener != null) {
                    Bundle response = new Bundle();
                    response.putInt("jsonCode", -1);
                    owner.listener.onLoginResult(false, response);
                }
                break;
            // 请求完成
            case 5:
                owner.handleUserInfoResponse((String) obj);
                break;
            default:
                break;
        }

    }
}
